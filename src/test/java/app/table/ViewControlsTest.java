package app.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

import app.graph.Edge;

/** Zoom, panning, tooltips, label editing and undo, driven by synthetic events. */
class ViewControlsTest {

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
        ZoomController controller = new ZoomController(canvas, 0.1, 2);
        JSlider slider = controller.getSlider();
        controller.getZoomIn().actionPerformed(null);
        assertEquals(1.25, canvas.getZoom(), 1e-9);
        for (int i = 0; i < 5; i++) controller.getZoomIn().actionPerformed(null);
        assertEquals(2, canvas.getZoom(), 1e-9, "clamped to the maximum");
        assertEquals(30, slider.getValue(), "log10(2) x 100");
        slider.setValue(-100);
        assertEquals(0.1, canvas.getZoom(), 1e-9);

        canvas.setZoom(1);
        new ZoomWheelListener(new GraphPanel(canvas));
        ViewComponent v = canvas.getViewComponent();
        double wx = canvas.toWorldX(100), wy = canvas.toWorldY(50);
        v.dispatchEvent(new MouseWheelEvent(v, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 50, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
        assertEquals(0.8, canvas.getZoom(), 1e-9);
        assertEquals(wx, canvas.toWorldX(100), 1e-6, "the point under the pointer stays");
        assertEquals(wy, canvas.toWorldY(50), 1e-6);
    }

    @Test
    void leftDragPansTheView() {
        GraphCanvas canvas = canvas(new Graph());
        canvas.setZoom(2);
        new NavigationMode().install(canvas);
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 100, InputEvent.BUTTON1_DOWN_MASK);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 150, 120, InputEvent.BUTTON1_DOWN_MASK);
        Point2D origin = canvas.getViewOrigin();
        assertEquals(-25, origin.getX(), 1e-9);
        assertEquals(-10, origin.getY(), 1e-9);
    }

    @Test
    void hoveringANodeShowsItsLabelAsTooltip() {
        Graph graph = new Graph();
        Edge n = graph.createNode(60, 40);
        graph.setLocation(n, 20, 20);
        graph.getLayoutNode(n).addLabel("hello");
        GraphCanvas canvas = canvas(graph);
        new TooltipHandler().install(canvas);
        mouse(canvas, MouseEvent.MOUSE_MOVED, 30, 30, 0);
        assertEquals("hello", canvas.getToolTipText());
        mouse(canvas, MouseEvent.MOUSE_MOVED, 300, 200, 0);
        assertNull(canvas.getToolTipText());
    }

    @Test
    void editingALabelChangesItsTextAndUndoRestoresIt() {
        Graph graph = new Graph();
        EditHistory history = new EditHistory(graph);
        graph.setHistory(history);
        Edge n = graph.createNode(80, 40);
        graph.setLocation(n, 20, 20);
        NodeLabel label = graph.getLayoutNode(n).addLabel("old");
        GraphCanvas canvas = canvas(graph);
        mouse(canvas, MouseEvent.MOUSE_CLICKED, 40, 30, 0);
        assertTrue(graph.isSelected(n), "a click selects the node");

        new LabelEditAction(canvas).editLabel(canvas);
        assertTrue(canvas.isEditing());
        canvas.getEditor().setText("new");
        KeyEvent enter = new KeyEvent(canvas.getEditor(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        // headless there is no focus owner to deliver keys, so the editor's key listeners get it
        for (java.awt.event.KeyListener l : canvas.getEditor().getKeyListeners()) {
            l.keyPressed(enter);
        }
        assertFalse(canvas.isEditing());
        assertEquals("new", label.getText());

        history.undo();
        assertEquals("old", label.getText());
        history.redo();
        assertEquals("new", label.getText());
    }

    @Test
    void recordedStepsUndoAndRedo() {
        Graph graph = new Graph();
        EditHistory history = new EditHistory(graph);
        LayoutNode node = graph.getLayoutNode(graph.createNode(30, 20));

        history.perform(new FlagRestoreAction(node, true));
        assertTrue(node.isFlag());
        history.undo();
        assertFalse(node.isFlag());

        SizeRestoreAction size = new SizeRestoreAction(history, node);
        node.setSize(100, 90);
        node.setFlag(true);
        history.add(size);
        history.undo();
        assertEquals(30, node.getWidth(), 1e-9);
        assertEquals(20, node.getHeight(), 1e-9);
        assertFalse(node.isFlag());

        ActionWrapper wrapper = new ActionWrapper(null);
        StringBuilder seen = new StringBuilder();
        history.setObserver(new HistoryObserver() {
            public void onRedo(ActionWrapper w) {
                seen.append(EditHistory.getHistory(history).contains(w) ? "R" : "r");
            }

            public void onUndo(ActionWrapper w) {
                seen.append(EditHistory.getHistory(history).contains(w) ? "U" : "u");
            }
        });
        history.perform(new UndoableWrapperAction(history, wrapper));
        assertTrue(EditHistory.getHistory(history).contains(wrapper));
        history.undo();
        assertFalse(EditHistory.getHistory(history).contains(wrapper));
        assertEquals("RU", seen.toString());
    }
}
