/*
 * Listens to a JSlider, sets the zoom of the controller's view from the slider value and refreshes
 * the view. The controller's updating flag is set around the change, so events arriving meanwhile
 * are ignored.
 */
package app.table;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sets the view's zoom from the slider position.
 */
class SliderZoomListener implements ChangeListener {

    private final ZoomController controller;

    SliderZoomListener(ZoomController controller) {
        super();
        this.controller = controller;
    }

    public void stateChanged(ChangeEvent event) {
        // The flag drops change events that arrive while a zoom update is in progress.
        if (!ZoomController.isUpdating(this.controller)) {
            ZoomController.setUpdating(this.controller, true);
            double base = 10.0;
            // the slider value is the decimal exponent of the zoom, in hundredths
            double zoom = Math.pow(base, ((JSlider) event.getSource()).getValue() / 100.0);
            // For example, a slider value of 200 gives zoom 100, 0 gives 1, and -50 gives about
            // 0.316.
            this.controller.view.setZoom(zoom);
            this.controller.view.updateView();
            // Clearing the flag after updateView lets the next slider event through.
            ZoomController.setUpdating(this.controller, false);
        }

    }
}
