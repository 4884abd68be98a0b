/*
 * Sorts five edges with EdgeComparator to check the order of its keys. EdgeSortKeys holds rank per
 * node index and order, priority, group and bias per edge index.
 */
package app.outline;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Node;
import app.graph.Edge;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import layout.GraphView;
import org.junit.jupiter.api.Test;

class EdgeComparatorTest {
  @Test
  void entriesSortBySourceRankSlotOrderPositivePriorityThenTargetRank() {
    GraphView g = new GraphView();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    Edge e0 = g.createEdge(b, a);
    Edge e1 = g.createEdge(a, c);
    Edge e2 = g.createEdge(a, b);
    Edge e3 = g.createEdge(a, c);
    Edge e4 = g.createEdge(a, c);
    EdgeSortKeys keys = new EdgeSortKeys();
    // Ranks by node index: a 0, b 2, c 1.
    keys.rank = new int[] {0, 2, 1};
    keys.order = new int[] {0, 1, 0, 0, 0};
    keys.priority = new int[] {0, 0, 0, 3, -1};
    // group and bias are all zero, so they never decide between two edges here.
    keys.group = new int[5];
    keys.bias = new int[5];

    List<Edge> entries = new ArrayList<>(Arrays.asList(e0, e1, e2, e3, e4));
    entries.sort(new EdgeComparator(keys));

    // a (rank 0) before b (rank 2); order 0 before 1; priority 3 first; then target c before b
    assertEquals(Arrays.asList(e3, e4, e2, e1, e0), entries);
  }
}
