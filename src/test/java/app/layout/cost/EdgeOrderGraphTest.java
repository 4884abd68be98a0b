/*
 * Tests EdgeOrderGraph over a two-node graph, which gives four slots. adjustEdgeWeight adds weight
 * to one edge per slot pair, merging both directions, and keeps a negative weight on a reversed
 * edge. computeOrder drops zero-weight edges, turns negative ones round and returns a rank per
 * slot that follows the remaining edges.
 */
package app.layout.cost;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.BaseGraph;
import app.graph.EdgeCursor;
import app.graph.Edge;
import org.junit.jupiter.api.Test;

class EdgeOrderGraphTest {

  @Test
  void zeroWeightEdgesAreRemovedAndNegativeOnesReversed() {
    BaseGraph nodes = new BaseGraph();
    nodes.createNode();
    nodes.createNode();
    EdgeOrderGraph g = new EdgeOrderGraph(new OrderSolver(), nodes);
    assertEquals(4, g.getSlotCount());

    g.adjustEdgeWeight(1, 0, 3);
    g.adjustEdgeWeight(0, 1, 3); // same slot pair, opposite direction: adds -3 to the one edge
    g.adjustEdgeWeight(2, 3, 4); // stored as 3 -> 2 with weight -4
    // Two edges exist before ordering: the 0–1 pair, now weighted 0, and the reversed 3 -> 2 edge
    // with -4.
    assertEquals(2, count(g.tempGraph));

    int[] rank = g.computeOrder();

    // The zero-weight edge is gone, and the other one is turned round to 2 -> 3 with weight 4.
    assertEquals(1, count(g.tempGraph));
    Edge e = g.tempGraph.edges().current();
    assertSame(g.slots.get(2), e.getSource());
    assertSame(g.slots.get(3), e.getTarget());
    assertEquals(4, g.edgeWeights.getInt(e));
    // The rank follows the direction of the remaining edge.
    assertTrue(rank[2] < rank[3]);
  }

  private static int count(BaseGraph graph) {
    int n = 0;
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      n++;
    }
    return n;
  }
}
