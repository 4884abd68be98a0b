/*
 * Zoom controls for a GraphCanvas: the view's limits are fixed at construction, and the actions
 * and slider are made lazily on first use. addTo puts a minus button, the slider and a plus button
 * into a tool bar and binds the Ctrl key shortcuts on the view. The slider and the view are linked
 * both ways by listeners, which share the updating flag through the static accessors.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.JSlider;
import javax.swing.JToolBar;

/**
 * The zoom controls of a view: zoom in and out buttons that repeat while held, and a slider on a
 * log10 x 100 scale kept in step with the view's zoom, all within the zoom limits; Ctrl+plus and
 * Ctrl+minus zoom by 1.25.
 */
public class ZoomController {
    final GraphCanvas view;
    private final double minZoom;
    private final double maxZoom;
    /**
     * Set and read through setUpdating and isUpdating by the listener classes the slider is wired
     * to.
     */
    private boolean updating;
    private ZoomAction zoomIn;
    private ZoomAction zoomOut;
    private JSlider slider;

    public ZoomController(GraphCanvas view, double minZoom, double maxZoom) {
        this.view = view;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        // The view receives the same limits the slider range is derived from.
        view.setZoomLimits(minZoom, maxZoom);
    }

    public double getMinZoom() {
        return minZoom;
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    static boolean isUpdating(ZoomController controller) {
        return controller.updating;
    }

    static void setUpdating(ZoomController controller, boolean updating) {
        controller.updating = updating;
    }

    /** The zoom in action (factor 1.25). */
    public ZoomAction getZoomIn() {
        if (zoomIn == null) {
            zoomIn = new ZoomAction(this, 1.25, null);
        }
        return zoomIn;
    }

    /** The zoom out action (factor 0.8). */
    public ZoomAction getZoomOut() {
        if (zoomOut == null) {
            zoomOut = new ZoomAction(this, 0.8, null);
        }
        return zoomOut;
    }

    /** The slider: its value is log10(zoom) x 100 within the limits. */
    public JSlider getSlider() {
        if (slider == null) {
            // floor on the low end and ceil on the high end keep both limits inside the range. For
            // example, minZoom 0.1 gives -100, maxZoom 10 gives 100, and a current zoom of 1.5
            // gives log10 of 0.176, times 100, cast down to 17.
            slider = new JSlider((int) Math.floor(Math.log10(minZoom) * 100), (int) Math.ceil(Math.log10(maxZoom) * 100),
                    (int) (Math.log10(view.getZoom()) * 100));
            // One listener carries slider moves to the view, and the other carries the view's
            // "Zoom" changes back to the slider.
            slider.addChangeListener(new SliderZoomListener(this));
            view.addPropertyChangeListener("Zoom", new ZoomSliderListener(this, slider));
        }
        return slider;
    }

    /** Adds the buttons (repeating while held) and the slider to the tool bar. */
    public void addTo(JToolBar bar) {
        bar.add(repeating(getZoomOut(), "-"));
        bar.add(getSlider());
        bar.add(repeating(getZoomIn(), "+"));
        // Both the equals key and keypad plus zoom in, and both minus keys zoom out, always with
        // Ctrl held.
        bindKey(KeyEvent.VK_EQUALS, true);
        bindKey(KeyEvent.VK_ADD, true);
        bindKey(KeyEvent.VK_MINUS, false);
        bindKey(KeyEvent.VK_SUBTRACT, false);
    }

    /** Ctrl with the key zooms the graph's current view in or out through its history's ZoomAdapter. */
    private void bindKey(int key, final boolean in) {
        String name = in ? "zoomIn" : "zoomOut";
        // WHEN_IN_FOCUSED_WINDOW makes the shortcut work while any component in the view's window
        // has focus.
        view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK), name);
        view.getActionMap().put(name, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // A new ZoomAdapter is made on each key press, and it works on the graph's history
                // rather than through the ZoomAction objects.
                ZoomAdapter zoom = new ZoomAdapter(view.getGraph().getHistory());
                if (in) {
                    zoom.zoomIn(1.25);
                } else {
                    zoom.zoomOut(1.25);
                }
            }
        });
    }

    /**
     * Clicking still runs the action once through the button; holding the mouse button down also
     * runs the action's timer until it is released.
     */
    private static JButton repeating(final ZoomAction action, String text) {
        JButton button = new JButton(action);
        button.setText(text);
        button.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                action.timer.start();
            }

            public void mouseReleased(MouseEvent e) {
                action.timer.stop();
            }
        });
        return button;
    }
}
