/*
 * A comparator over graph nodes. It looks up each node's LayoutNode with TreeLayout.findState and
 * orders the nodes by their centre y. EdgeOrder is the twin for x.
 */
package app.layout;

import app.graph.Node;
import app.table.Graph;
import app.table.LayoutNode;
import app.util.Ints;

import java.util.Comparator;

/**
 * Orders the nodes of a table by their centre along y, the offset by which they are assigned
 * to rows.
 */
class NodeOrder implements Comparator {
    private final Graph graph;

    NodeOrder(TreeLayout layout, Graph graph) {
        this.graph = graph;
    }

    public int compare(Object a, Object b) {
        // Both arguments are cast to Node, so the comparator throws ClassCastException on anything
        // else.
        return Ints.compare(centerY((Node) a), centerY((Node) b));
    }

    private double centerY(Node node) {
        LayoutNode state = TreeLayout.findState(graph, node);
        // y plus half the height: y 50 and height 20 give a centre of 60.
        return state.getY() + state.getHeight() / 2;
    }
}
