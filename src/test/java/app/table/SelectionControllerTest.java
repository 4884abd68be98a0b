package app.table;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.graph.Edge;

/** The selection handler and view changes. */
class SelectionControllerTest {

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
