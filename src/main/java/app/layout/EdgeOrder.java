/*
 * A comparator over graph nodes. It looks up each node's LayoutNode with TreeLayout.findState and
 * orders the nodes by their centre x.
 */
package app.layout;

import app.graph.Node;
import app.table.Graph;
import app.table.LayoutNode;
import app.util.Ints;

import java.util.Comparator;

/**
 * Orders the nodes of a table by their centre along x, the offset by which they are assigned
 * to columns.
 */
class EdgeOrder implements Comparator {
    private final Graph graph;

    EdgeOrder(TreeLayout layout, Graph graph) {
        this.graph = graph;
    }

    public int compare(Object a, Object b) {
        // Both arguments are cast to Node, so the comparator throws ClassCastException on anything
        // else.
        return Ints.compare(centerX((Node) a), centerX((Node) b));
    }

    private double centerX(Node node) {
        LayoutNode state = TreeLayout.findState(graph, node);
        // x plus half the width: x 10 and width 40 give a centre of 30.
        return state.getX() + state.getWidth() / 2;
    }
}
