package app.table;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.*;
import java.util.*;
import org.junit.jupiter.api.Test;

/** Items by flag bits, resumable walks over a node's edges, and predicates on graph items. */
class WalksAndFiltersTest {
    final Graph graph = new Graph();
    final Edge a = graph.createNode(), b = graph.createNode(), c = graph.createNode(), d = graph.createNode();
    final Element2 ab = graph.createEdge(a, b), bd = graph.createEdge(b, d), ac = graph.createEdge(a, c);

    static List<Object> all(Iterator it) {
        List<Object> result = new ArrayList<>();
        it.forEachRemaining(result::add);
        return result;
    }

    @Test
    void itemsByFlagBitsForwardsAndBackwards() {
        graph.getLayoutNode(a).addLabel("A");
        NodeLabel label = graph.getLayoutNode(a).labelAt(0);
        assertEquals(List.of(a, label, b, c, d, ab, bd, ac), all(FlaggedIterator.of(graph, 1 | 2 | 64, false)));
        assertEquals(List.of(ac, bd, ab), all(FlaggedIterator.of(graph, 2, true)));
        Edge2 e = graph.edgeOf(ab);
        assertEquals(List.of(e.getTargetPart(), e.getSourcePart(), ab), all(FlaggedIterator.of(graph, 2 | 4, true)).subList(6, 9));
    }

    @Test
    void depthFirstWalkRunsInResumableSteps() {
        ParentContainer walk = new ParentContainer();
        walk.process(a);
        walk.run();
        assertEquals(List.of(a, b, d, c), walk.visited);
    }

    @Test
    void groupingIteratorWalksTheNodesNextToTheStartInRuns() {
        ParentContainer walk = new ParentContainer();
        walk.start = a;
        walk.graph = new ParentContainer.Grouping() {
            public Object nodeOf(Object start) { return start; }
            public Iterator edgesOf(Object node) { return List.of(c, b).iterator(); }
            public boolean startsGroup(Edge node) { return node == b; }
        };
        walk.items.add(new GroupingIterator(walk));
        walk.run();
        assertEquals(List.of(c, b, d), walk.visited);
        assertTrue(walk.items.isEmpty());
    }

    @Test
    void predicatesFilterNodesAndEdges() {
        Graph other = new Graph();
        Edge foreign = other.createNode();
        assertTrue(new GraphNodeFilter(graph).test(a));
        assertFalse(new GraphNodeFilter(graph).test(foreign));
        app.util.Predicate notC = new FilterFactory(o -> o != c && o != ac).forGraph(graph);
        assertTrue(notC.test(a));
        assertTrue(notC.test(ab));
        assertFalse(notC.test(c));
        assertFalse(notC.test(ac));
        assertFalse(notC.test(foreign));
        assertTrue(new SetMembershipFilter(null, Set.of(bd)).test(bd));
        assertFalse(new SetMembershipFilter(null, Set.of(bd)).test(ab));
    }
}
