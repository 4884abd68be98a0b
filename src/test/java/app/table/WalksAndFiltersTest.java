/*
 * Checks node and edge predicates on a four-node graph with edges a-b, b-d and a-c.
 * GraphNodeFilter accepts only its own graph's nodes, FilterFactory combines a given test with
 * that graph check, and SetMembershipFilter accepts what its set holds.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.*;
import java.util.*;
import org.junit.jupiter.api.Test;

/** Predicates on graph items. */
class WalksAndFiltersTest {
    final Graph graph = new Graph();
    final Node a = graph.createNode(), b = graph.createNode(), c = graph.createNode(), d = graph.createNode();
    final Edge ab = graph.createEdge(a, b), bd = graph.createEdge(b, d), ac = graph.createEdge(a, c);

    @Test
    void predicatesFilterNodesAndEdges() {
        Graph other = new Graph();
        Node foreign = other.createNode();
        assertTrue(new GraphNodeFilter(graph).test(a));
        assertFalse(new GraphNodeFilter(graph).test(foreign));
        app.util.Predicate notC = new FilterFactory(o -> o != c && o != ac).forGraph(graph);
        assertTrue(notC.test(a));
        assertTrue(notC.test(ab));
        assertFalse(notC.test(c));
        assertFalse(notC.test(ac));
        // The foreign node passes the lambda but fails the graph check.
        assertFalse(notC.test(foreign));
        assertTrue(new SetMembershipFilter(null, Set.of(bd)).test(bd));
        assertFalse(new SetMembershipFilter(null, Set.of(bd)).test(ab));
    }
}
