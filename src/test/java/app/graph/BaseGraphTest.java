/*
 * Builds three nodes and three edges with an edge map, then checks edge order, degrees, adjacency
 * links and removing a node in the middle of a node walk.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BaseGraphTest {

  @Test
  void nodesAndEdgesAreCreatedWalkedMappedAndRemoved() {
    BaseGraph g = new BaseGraph();
    Node a = g.createNode(), b = g.createNode(), c = g.createNode();
    Edge ab = g.createEdge(a, b), ac = g.createEdge(a, c), cb = g.createEdge(c, b);
    ObjectMap weight = g.createEdgeMap();
    weight.setInt(ab, 3);
    weight.setInt(cb, 5);

    assertEquals(3, g.size());
    StringBuilder seen = new StringBuilder();
    for (EdgeCursor ec = g.edges(); ec.isValid(); ec.next()) {
      seen.append(ec.current().getSource().index()).append(ec.current().getTarget().index()).append(' ');
    }
    // Edges come out in creation order, written as source index then target index.
    assertEquals("01 02 21 ", seen.toString());
    assertEquals(2, a.outDegree());
    // Out-edges of a are linked in creation order, so ab is followed by ac.
    assertSame(ac, ab.nextOut());
    assertSame(c, ac.opposite(a));

    // removing a node while walking the nodes takes its edges and their map values along
    for (NodeCursor nc = g.nodes(); nc.isValid(); nc.next()) {
      if (nc.current() == c) {
        g.removeNode(c);
      }
    }
    assertEquals(2, g.size());
    // b had index 1 before the removal as well; c was last, so no index shifts.
    assertEquals(1, b.index());
    assertTrue(cb.isHidden());
    // A removed edge's map value reads back as the default 0, while the value for ab is kept.
    assertEquals(0, weight.getInt(cb));
    assertEquals(3, weight.getInt(ab));
    assertEquals(1, a.getEdgeCount());
    assertSame(ab, b.firstIn());
  }
}
