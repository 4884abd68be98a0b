/*
 * Checks four things about the selection that Main.installSelection returns. It picks up the
 * graph's node selection only after pending Swing events have run, and a node removed from the
 * graph drops out of it. The first menu action relays out the displayed graph and gives a
 * self-loop bends. After canvas.setGraph, it follows the new graph.
 */
package app;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.graph.Node;
import app.graph.Edge;
import app.table.Graph;
import app.table.GraphCanvas;
import app.table.ViewSelection;

/** The window's selection controller follows the view's selection; Relayout styles the graph. */
class MainSelectionTest {

    /**
     * Polls at most 40 times, sleeping 25 ms and flushing the Swing event queue each time, for
     * about one second in all. It returns quietly, so a timeout shows up as the next assertion
     * failing.
     */
    static void settle(ViewSelection s, Node n, boolean held) throws Exception {
        for (int i = 0; i < 40 && s.containsNode(n) != held; i++) {
            Thread.sleep(25);
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    @Test
    void selectionFollowsTheViewAndRelayoutRoutesLoops() throws Exception {
        Graph graph = new Graph();
        Node n = graph.createNode();
        Edge loop = graph.createEdge(n, n);
        GraphCanvas canvas = new GraphCanvas(graph);
        JMenu menu = new JMenu();
        ViewSelection s = Main.installSelection(canvas, menu);
        graph.setSelected(n, true);
        // Right after setSelected the selection has not caught up yet, which shows the update is
        // deferred.
        assertFalse(s.containsNode(n), "not before events pause");
        settle(s, n, true);
        assertTrue(s.containsNode(n));

        assertEquals(0, graph.edgeOf(loop).bendCount());
        // The first menu item's action is called directly with a null event, without going through
        // the menu.
        menu.getItem(0).getAction().actionPerformed(null);
        assertTrue(graph.contains(n), "the model is the displayed graph: kept");
        assertTrue(graph.edgeOf(loop).bendCount() > 0, "the default style routes the self-loop");

        graph.removeNode(n);
        assertFalse(s.containsNode(n), "a removed node leaves the selection");

        Graph other = new Graph();
        Node m = other.createNode();
        // The selection must now follow the new graph without installSelection being called again.
        canvas.setGraph(other);
        other.setSelected(m, true);
        settle(s, m, true);
        assertTrue(s.containsNode(m), "the handler followed the canvas to the new graph");
    }
}
