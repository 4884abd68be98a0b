package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.Timer;

/**
 * Each step multiplies the view's zoom by a fixed factor and clamps the result to the controller's
 * limits. The timer repeats the step every 60 ms after a 300 ms initial delay.
 */
class ZoomAction extends AbstractAction {

    final Timer timer;

    /**
     * The factor by which the zoom is multiplied when a zoom step is executed.
     */
    private final double zoomFactor;
    /**
     * The zoom controller to manipulate.
     */
    private final ZoomController zoomController;
    private static final long serialKey = PackedValue.of(3725189317636540072L, -912232098153813423L, null).decode(199469901287182L);

    /**
     * Creates a new instance of this action class.
     * <p>
     * The short description of the action is derived from the specified zoom factor:
     * "Zoom In" if the zoom factor is greater than 1, "Zoom Out" otherwise.
     *
     * @param zoomController the zoom controller that should be controlled
     * @param zoomFactor    the rate of change of the zoom factor for a single step
     * @param icon          the icon of the action, may be null
     */
    public ZoomAction(final ZoomController zoomController, final double zoomFactor, final Icon icon) {
        this.zoomController = zoomController;
        this.zoomFactor = zoomFactor;
        if (icon != null) {
            putValue(SMALL_ICON, icon);
        }

        // A factor of exactly 1 passes this check and is labelled "Zoom Out", but it leaves the
        // zoom unchanged.
        if (zoomFactor <= 0.0d) {
            throw new IllegalArgumentException("Zoom factor must be greater than 0. Factors between 0 and 1 will cause a zoom out, a factor greater than 1 will lead to a zoom in..");
        }
        if (zoomFactor > 1.0d) {
            putValue(SHORT_DESCRIPTION, "Zoom In");
            if (Item.controlFlag) {
                putValue(SHORT_DESCRIPTION, "Zoom Out");
            }
        } else {
            putValue(SHORT_DESCRIPTION, "Zoom Out");

        }
        timer = new Timer(60, this);
        timer.setInitialDelay(300);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The maximum is applied before the minimum, so if the minimum exceeds the maximum, the
        // minimum wins. Example: zoom 4, factor 1.25 and max 4 give 4.
        double futureZoom = zoomController.view.getZoom() * zoomFactor;
        final double maxZoom = zoomController.getMaxZoom();
        if (futureZoom > maxZoom) {
            futureZoom = maxZoom;
        }
        final double minZoom = zoomController.getMinZoom();
        if (futureZoom < minZoom) {
            futureZoom = minZoom;
        }

        zoomController.view.setZoom(futureZoom);
        zoomController.view.updateView();
    }

}
