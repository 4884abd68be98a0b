/*
 * Checks that a GraphSelectionHandler, registered as both listener and graph listener, calls
 * handleSelection once when the outermost beginUpdate/endUpdate pair closes. It also checks that a
 * selection change outside any update triggers it at once.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.graph.Node;

/** The selection handler. */
class SelectionControllerTest {

    @Test
    void handlerRunsOncePerOutermostCompoundChange() {
        Graph graph = new Graph();
        Node n = graph.createNode();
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
        // Only this endUpdate closes the outer block, so the count first rises here.
        graph.endUpdate();
        assertEquals(1, calls[0]);
        graph.setSelected(n, false);
        assertEquals(2, calls[0]);
    }
}
