package app.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSlider;

/**
 * Copies "Zoom" property changes onto the slider position.
 */
class ZoomSliderListener implements PropertyChangeListener
{
    private final ZoomController controller;
    private final JSlider slider;

    public ZoomSliderListener (final ZoomController controller, final JSlider slider) {
        this.controller = controller;
        this.slider = slider;
    }

    public void propertyChange (final PropertyChangeEvent propertyChangeEvent) {
        long mask = key^0x3002610a5534L;
        boolean flag = LayoutNode.flag;
        if ("Zoom".equals (propertyChangeEvent.getPropertyName())) {
            // slider works on a logarithmic scale of the zoom factor
            double value = Math.log ((Double) propertyChangeEvent.getNewValue()) / Math.log (10.0) * 100.0;
            // Worked values: zoom 10 gives 100, zoom 1 gives 0, zoom 0.1 gives -100. When the
            // controller is already updating, the event is ignored. Otherwise the flag is held
            // around setValue so a change already in progress is not written back.
            if (!ZoomController.isUpdating (this.controller)) {
                ZoomController.setUpdating (this.controller, true);
                update: {
                    // Values at or beyond the slider limits clamp to the minimum or maximum. The
                    // (int) cast truncates toward zero, for example 123.9 becomes 123 and -50.7
                    // becomes -50.
                    if (value < this.slider.getMaximum()) {
                        if (value > this.slider.getMinimum()) {
                            this.slider.setValue ((int) value);
                            if (!flag) break update;
                        }
                        this.slider.setValue (this.slider.getMinimum());
                        if (flag) {
                            this.slider.setValue (this.slider.getMaximum());
                        }
                    }
                    else {
                        this.slider.setValue (this.slider.getMaximum());
                    }
                }
                ZoomController.setUpdating (this.controller, false);
            }
        }
    }

    private static final long key = ConstantTable2.combine (5319685878752756930L, -9098182609288336379L, null).mix(255661372058873L);
}
