/*
 * Runs BalloonConfigurator on a 13-node tree with three children for each inner node, plus one
 * edge that is not part of the tree. One test checks that children lie on a circle around their
 * parent, that nodes do not overlap and that straight-line routing clears bends. The other checks
 * that bundled routing bends the extra edge along the tree.
 */
package app.layout2;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.BoundsRect;
import app.graph.Node;
import app.graph.Edge;
import app.table.Graph;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BalloonLayoutTest {

    private final Graph graph = new Graph();

    private final List<Node> nodes = new ArrayList<>();

    /** A tree (node i below node (i - 1) / 3) and one edge across it. */
    private Edge treeWithCrossEdge() {
        for (int i = 0; i < 13; i++) {
            // Nodes start 3 apart in x and 2 in y, so the layout itself has to spread them.
            nodes.add(LayoutModuleFixture.at(graph, 300 + 3 * i, 200 + 2 * i));
            if (i > 0) {
                // (i - 1) / 3 makes node 0 the parent of 1 to 3, node 1 of 4 to 6, node 2 of 7 to
                // 9 and node 3 of 10 to 12.
                graph.createEdge(nodes.get((i - 1) / 3), nodes.get(i));
            }
        }
        // Joins leaf 4 under node 1 to leaf 12 under node 3, which the tree does not link.
        return graph.createEdge(nodes.get(4), nodes.get(12));
    }

    private double distance(Node a, Node b) {
        BoundsRect p = graph.getBounds(a);
        BoundsRect q = graph.getBounds(b);
        return Math.hypot(p.getCenterX() - q.getCenterX(), p.getCenterY() - q.getCenterY());
    }

    @Test
    void childrenLieOnACircleAroundTheirNode() {
        Edge cross = treeWithCrossEdge();
        // Gives the first tree edge a bend, so the check at the end shows that the layout removed
        // it.
        graph.edgeOf(graph.edges().current()).addBend(0, 0);
        BalloonConfigurator module = new BalloonConfigurator();
        module.getSettings().getItem("ROUTING_STYLE_FOR_NON_TREE_EDGES").setValue("ROUTE_STRAIGHTLINE");
        module.run(graph, null);

        // Nodes 0 to 3 are the inner nodes; each child's distance must equal that of its first
        // child 3p + 1.
        for (int p = 0; p < 4; p++) {
            double r = distance(nodes.get(p), nodes.get(3 * p + 1));
            for (int c = 3 * p + 1; c <= 3 * p + 3; c++) {
                assertEquals(r, distance(nodes.get(p), nodes.get(c)), 1e-6);
                assertTrue(r >= module.getSettings().getInt("MINIMAL_EDGE_LENGTH"));
            }
        }
        for (int i = 0; i < nodes.size(); i++) {
            for (int j = i + 1; j < nodes.size(); j++) {
                assertFalse(graph.getBounds(nodes.get(i)).intersects(graph.getBounds(nodes.get(j))));
            }
        }
        assertEquals(0, graph.edgeOf(graph.edges().current()).bendCount());
        assertEquals(0, graph.edgeOf(cross).bendCount());
    }

    @Test
    void bundledRoutingBendsTheEdgeAcrossTheTree() {
        Edge cross = treeWithCrossEdge();
        BalloonConfigurator module = new BalloonConfigurator();
        module.getSettings().getItem("ROUTING_STYLE_FOR_NON_TREE_EDGES").setValue("ROUTE_BUNDLED");
        module.run(graph, null);
        // the tree path 4 - 1 - 0 - 3 - 12 gives three bends
        assertEquals(3, graph.edgeOf(cross).bendCount());
    }
}
