/*
 * Runs the shuffle, radial and GRIP modules through run(graph, null) on graphs built with the
 * fixture's tree and at helpers. Each test checks that no node bounds overlap and one geometric
 * property of the result: bends that follow their nodes, radial distances by layer, or a ring
 * whose linked nodes end up near each other.
 */
package app.layout2;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Node;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Shuffle, radial and GRIP run as from the Layout menu, on a hand-made graph.
 */
class ForceLayoutModulesTest extends LayoutModuleFixture {

    /**
     * Checks every pair once by starting j after i; the message names the two node indices.
     */
    private void assertNoOverlaps() {
        for (int i = 0; i < nodes.size(); i++) {
            for (int j = i + 1; j < nodes.size(); j++) {
                assertFalse(graph.getBounds(nodes.get(i)).intersects(graph.getBounds(nodes.get(j))),
                    "nodes " + i + " and " + j + " overlap");
            }
        }
    }

    @Test
    void shuffleRemovesOverlapsAndMovesBendsWithTheNodes() {
        tree(12);
        app.table.LayoutEdge edge = graph.edgeOf(graph.edges().current());
        // The first edge runs from node 0 to node 1; its bend at (0, 0) should move with them.
        edge.addBend(0, 0);
        Map<Node, double[]> before = centers();
        new ShuffleLayouter().run(graph, null);
        assertNoOverlaps();
        // The mean x shift of the two end nodes; the bend starts at x 0, so it should end at 0
        // plus this shift.
        double moveX = (graph.getBounds(nodes.get(0)).getCenterX() - before.get(nodes.get(0))[0]
            + graph.getBounds(nodes.get(1)).getCenterX() - before.get(nodes.get(1))[0]) / 2;
        assertEquals(moveX, edge.getBend(0).getX(), 1e-6);
    }

    @Test
    void radialDistancesGrowWithTheLayer() {
        tree(13);
        RadialLayout module = new RadialLayout();
        module.getSettings().getItem("CENTER_STRATEGY").setValue("CENTER_DIRECTED");
        module.run(graph, null);
        double[] root = centers().get(nodes.get(0));
        // Node 1 sits in the first layer and node 4 in the second, by the tree's (i - 1) / 3
        // parent rule.
        double layer1 = distance(root, centers().get(nodes.get(1)));
        double layer2 = distance(root, centers().get(nodes.get(4)));
        for (int i = 1; i <= 3; i++) {
            assertEquals(layer1, distance(root, centers().get(nodes.get(i))), 1e-6);
        }
        for (int i = 4; i < 13; i++) {
            assertEquals(layer2, distance(root, centers().get(nodes.get(i))), 1e-6);
        }
        // The second layer must be at least MINIMAL_LAYER_DISTANCE farther from the root than the
        // first.
        assertTrue(layer1 > 0 && layer2 >= layer1 + module.getSettings().getInt("MINIMAL_LAYER_DISTANCE"));
        assertNoOverlaps();
    }

    @Test
    void gripBringsConnectedNodesNearWithoutOverlaps() {
        for (int i = 0; i < 12; i++) {
            // Twelve nodes 1 apart on one line, so they overlap at the start.
            nodes.add(at(graph, 100 + i, 100));
        }
        for (int i = 0; i < 12; i++) {
            // (i + 1) % 12 closes the ring by linking node 11 back to node 0.
            graph.createEdge(nodes.get(i), nodes.get((i + 1) % 12));
        }
        new GripLayoutOptions().run(graph, null);
        assertNoOverlaps();
        Map<Node, double[]> c = centers();
        double linked = 0;
        double opposite = 0;
        for (int i = 0; i < 12; i++) {
            linked += distance(c.get(nodes.get(i)), c.get(nodes.get((i + 1) % 12)));
            // (i + 6) % 12 is the node across the ring, six links away.
            opposite += distance(c.get(nodes.get(i)), c.get(nodes.get((i + 6) % 12)));
        }
        // The sum of linked distances must be below half the sum of opposite distances.
        assertTrue(linked < opposite / 2, linked + " " + opposite);
    }

    private static double distance(double[] a, double[] b) {
        return Math.hypot(a[0] - b[0], a[1] - b[1]);
    }
}
