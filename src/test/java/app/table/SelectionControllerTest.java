package app.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.graph.Edge;
import app.graph.Element2;

/** Selection controllers, relayout and view changes. */
class SelectionControllerTest {

    static class Controller extends ElementSelection {
        final Graph graph = new Graph();
        int laidOut;

        Controller() { super(TYPE_NODE); }
        public Graph getModel() { return graph; }
        public Graph getGraph() { return graph; }
        protected void layoutElements() { laidOut++; graph.createNode(10, 10); }
        public Edge mapNode(Edge n) { return n; }
        public Edge unmapNode(Edge n) { return n; }
        public Element2 mapEdge(Element2 e) { return e; }
        public Element2 unmapEdge(Element2 e) { return e; }
    }

    @Test
    void clickedNodeJoinsTheSelectionOnceEventsPause() throws Exception {
        Controller c = new Controller();
        Edge n = c.graph.createNode(40, 40);
        GraphCanvas canvas = ZoomPanTest.canvas(c.graph);
        c.setLimit(20);
        c.installHandler();
        c.createView().install(canvas);
        ZoomPanTest.mouse(canvas, MouseEvent.MOUSE_PRESSED, 20, 20, InputEvent.BUTTON1_DOWN_MASK);
        ZoomPanTest.mouse(canvas, MouseEvent.MOUSE_RELEASED, 20, 20, 0);
        assertTrue(c.graph.isSelected(n));
        assertFalse(c.containsNode(n), "not before the pause");
        for (int i = 0; i < 40 && !c.containsNode(n); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertTrue(c.containsNode(n));
    }

    @Test
    void handlerRunsOncePerOutermostCompoundChange() {
        Graph graph = new Graph();
        Edge n = graph.createNode();
        int[] calls = {0};
        GraphSelectionHandler h = new GraphSelectionHandler() {
            protected void handleSelection(Graph g) { calls[0]++; }
        };
        graph.addListener(h);
        graph.addGraphListener(h);
        graph.beginUpdate();
        graph.setSelected(n, true);
        graph.beginUpdate();
        graph.createNode();
        graph.endUpdate();
        assertEquals(0, calls[0]);
        graph.endUpdate();
        assertEquals(1, calls[0]);
        graph.setSelected(n, false);
        assertEquals(2, calls[0]);
    }

    @Test
    void relayoutRebuildsAndStylesTheGraph() {
        Controller c = new Controller();
        c.graph.createNode();
        c.graph.createNode();
        c.setDefaultStyle(g -> g.getBounds(g.nodes().current()).setLocation(7, 9));
        c.relayout();
        assertEquals(1, c.graph.size(), "reset, then laid out anew");
        assertEquals(7, c.graph.getLayoutNode(c.graph.nodes().current()).getX(), 1e-9);
    }

    @Test
    void switchingViewsKeepsEachViewsZoom() {
        Graph graph = new Graph();
        GraphCanvas a = new GraphCanvas(graph), b = new GraphCanvas(graph);
        ViewManager views = new ViewManager(graph);
        views.setCurrentView(a);
        a.setZoom(3);
        views.setCurrentView(b);
        assertSame(b, graph.getCurrentView());
        a.setZoom(1);
        views.setCurrentView(a);
        assertEquals(3, a.getZoom(), 1e-9);
    }
}
