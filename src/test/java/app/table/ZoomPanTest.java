/*
 * Builds a laid-out 400 by 300 canvas and checks zoom through ZoomController's buttons and
 * logarithmic slider, through ZoomAdapter and the zoomOut action, and through ZoomWheelListener,
 * which keeps the world point under the pointer fixed. It also checks that a left drag in
 * NavigationMode shifts the view origin. The mouse helper is shared with LabelTextTest and sends
 * no button for moves.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

/** Zoom and panning of a canvas, driven by synthetic events. */
class ZoomPanTest {

    static GraphCanvas canvas(Graph graph) {
        GraphCanvas canvas = new GraphCanvas(graph);
        canvas.setSize(400, 300);
        canvas.doLayout();
        return canvas;
    }

    static void mouse(GraphCanvas canvas, int id, int x, int y, int modifiers) {
        ViewComponent v = canvas.getViewComponent();
        v.dispatchEvent(new MouseEvent(v, id, 0, modifiers, x, y, 1, false,
                id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
    }

    @Test
    void zoomButtonsSliderAndWheelChangeTheZoom() {
        GraphCanvas canvas = canvas(new Graph());
        // Limits are 0.1 and 2. Each zoom-in multiplies by 1.25, so six steps from 1 would pass 2
        // and are clamped there.
        ZoomController controller = new ZoomController(canvas, 0.1, 2);
        JSlider slider = controller.getSlider();
        controller.getZoomIn().actionPerformed(null);
        assertEquals(1.25, canvas.getZoom(), 1e-9);
        for (int i = 0; i < 5; i++) controller.getZoomIn().actionPerformed(null);
        assertEquals(2, canvas.getZoom(), 1e-9, "clamped to the maximum");
        // The slider holds 100 × log10(zoom): log10(2) ≈ 0.301 gives 30, and a value of -100 gives
        // 10^-1 = 0.1.
        assertEquals(30, slider.getValue(), "log10(2) x 100");
        slider.setValue(-100);
        assertEquals(0.1, canvas.getZoom(), 1e-9);

        canvas.setZoom(1);
        new ZoomAdapter(new EditHistory(canvas.getGraph())).zoomIn(2);
        assertEquals(2, canvas.getZoom(), 1e-9);
        canvas.getGraph().setHistory(new EditHistory(canvas.getGraph()));
        controller.addTo(new javax.swing.JToolBar());
        canvas.getActionMap().get("zoomOut").actionPerformed(null);
        // Once a history is set and the controller is added to a toolbar, the zoomOut action
        // divides 2 by 1.25, giving 1.6.
        assertEquals(1.6, canvas.getZoom(), 1e-9, "Ctrl+minus goes through the ZoomAdapter");
        canvas.setZoom(1);
        new ZoomWheelListener(new GraphPanel(canvas));
        ViewComponent v = canvas.getViewComponent();
        double wx = canvas.toWorldX(100), wy = canvas.toWorldY(50);
        // One unit of rotation at (100, 50) zooms from 1 to 0.8, that is 1 / 1.25, while the world
        // point under (100, 50) stays put.
        v.dispatchEvent(new MouseWheelEvent(v, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 50, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
        assertEquals(0.8, canvas.getZoom(), 1e-9);
        assertEquals(wx, canvas.toWorldX(100), 1e-6, "the point under the pointer stays");
        assertEquals(wy, canvas.toWorldY(50), 1e-6);
        for (int notch = -1; notch <= 1; notch += 2) {
            for (int i = 0; i < 50; i++) {
                // Fifty notches in each direction overshoot the range, so the zoom stops at 2 for
                // negative rotation and 0.1 for positive, with the slider at 30 and -100.
                v.dispatchEvent(new MouseWheelEvent(v, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 50, 0, false,
                        MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, notch));
            }
            assertEquals(notch < 0 ? 2 : 0.1, canvas.getZoom(), 1e-9, "50 notches stop at the limit");
            assertEquals(notch < 0 ? 30 : -100, slider.getValue(), 1, "the slider stays in step");
        }
    }

    @Test
    void leftDragPansTheView() {
        GraphCanvas canvas = canvas(new Graph());
        canvas.setZoom(2);
        Point2D start = canvas.getViewOrigin();
        new NavigationMode().install(canvas);
        assertEquals(start, canvas.getViewOrigin(), "activation keeps the view where it was");
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 100, InputEvent.BUTTON1_DOWN_MASK);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 150, 120, InputEvent.BUTTON1_DOWN_MASK);
        Point2D origin = canvas.getViewOrigin();
        // At zoom 2 a drag of 50 by 20 screen pixels moves the origin 25 by 10 world units,
        // opposite to the drag.
        assertEquals(start.getX() - 25, origin.getX(), 1e-9);
        assertEquals(start.getY() - 10, origin.getY(), 1e-9);
    }
}
