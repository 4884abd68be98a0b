/*
 * Base class for the layout module tests, giving each test instance a fresh Graph and a list of
 * its nodes in creation order. tree and at build the graph, and centers takes a snapshot of node
 * centres that a test compares against after running a module.
 */
package app.layout2;

import app.geom.BoundsRect;
import app.graph.Node;
import app.table.Graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The hand-made graph the layout module tests run the modules on. */
abstract class LayoutModuleFixture {

    final Graph graph = new Graph();

    final List<Node> nodes = new ArrayList<>();

    /** A tree: node 0 the root, node i below node (i - 1) / 3. */
    void tree(int n) {
        for (int i = 0; i < n; i++) {
            // x steps by 7 and y cycles through 150, 155, 160 and 165, so nodes start crowded
            // together.
            nodes.add(at(graph, 200 + 7 * i, 150 + 5 * (i % 4)));
            if (i > 0) {
                graph.createEdge(nodes.get((i - 1) / 3), nodes.get(i));
            }
        }
    }

    /** A node centred at (x, y). */
    static Node at(Graph graph, double x, double y) {
        Node node = graph.createNode();
        // Only the centre is set; the node keeps whatever size the graph gives new nodes.
        graph.getLayoutNode(node).setCenter(x, y);
        return node;
    }

    Map<Node, double[]> centers() {
        // Each call builds new arrays, so a snapshot taken before a run keeps its values after the
        // nodes move.
        Map<Node, double[]> result = new HashMap<>();
        for (Node n : nodes) {
            BoundsRect b = graph.getBounds(n);
            result.put(n, new double[] {b.getCenterX(), b.getCenterY()});
        }
        return result;
    }
}
