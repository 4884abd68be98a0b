/*
 * Tests the static EdgeGroupTool.assignGroups, which writes a group name for each edge into the
 * source or target map. The expected names are node indices as strings, and the last argument,
 * when true, copies each group to the edge's other end too.
 */
package app.layout2;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Node;
import app.graph.Edge;
import app.graph.ObjectMap;
import app.table.Graph;
import app.util.MapFactory;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

class EdgeGroupToolTest {

  private final Graph g = new Graph();
  /**
   * Maps are fresh for each test instance, so no names carry over between tests.
   */
  private final ObjectMap source = MapFactory.createMap(new HashMap());
  private final ObjectMap target = MapFactory.createMap(new HashMap());

  @Test
  void theLargestSideIsGroupedFirstAndEachEdgeGetsOneSide() {
    Node a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
    Edge ad = g.createEdge(a, d), bd = g.createEdge(b, d), cd = g.createEdge(c, d);
    Edge ab = g.createEdge(a, b), loop = g.createEdge(c, c);

    // false leaves the other end of each grouped edge ungrouped.
    EdgeGroupTool.assignGroups(g, g.edges(), source, target, false);

    // d collects three edges, more than any source, so they share d's index as target group
    assertEquals("3", target.get(ad));
    assertEquals("3", target.get(bd));
    assertEquals("3", target.get(cd));
    assertNull(source.get(ad));
    // a's remaining edge is grouped at its source
    assertEquals("0", source.get(ab));
    assertNull(target.get(ab));
    // self-loops are never grouped
    assertNull(source.get(loop));
    assertNull(target.get(loop));
  }

  @Test
  void symmetricCopiesEachGroupToTheOtherSide() {
    Node a = g.createNode(), b = g.createNode(), c = g.createNode();
    Edge ab = g.createEdge(a, b), ac = g.createEdge(a, c);

    EdgeGroupTool.assignGroups(g, g.edges(), source, target, true);

    // a leaves by both edges, so both are grouped at a as "0", and symmetric mode writes "0" as
    // the target group too.
    assertEquals("0", source.get(ab));
    assertEquals("0", target.get(ab));
    assertEquals("0", target.get(ac));
  }

  @Test
  void onlyTheGivenEdgesAreGroupedButAllAreReset() {
    Node a = g.createNode(), b = g.createNode(), c = g.createNode();
    Edge ab = g.createEdge(a, b), ac = g.createEdge(a, c);
    // A stale name that assignGroups must overwrite.
    source.set(ac, "old");

    // ab is removed before grouping and afterwards reports isHidden.
    g.removeEdge(ab);
    Edge cb = g.createEdge(c, b);
    // Only ac and cb are passed in, which leaves cb as c's only listed outgoing edge.
    app.base.EdgeList chosen = new app.base.EdgeList(ac);
    chosen.add(cb);
    EdgeGroupTool.assignGroups(g, chosen.edges(), source, target, false);

    assertTrue(ab.isHidden());
    // "old" has been replaced by a's index.
    assertEquals("0", source.get(ac));
    // c's only marked edge leaves it, b's only marked edge enters it: tie, source side first
    assertEquals("2", source.get(cb));
  }
}
