/*
 * Tests EdgeRouterConfig on five 40 x 40 nodes where straight edges from the left node would run
 * through the middle column. One test checks that the minimal distance is kept and the other that
 * only edges marked under ROUTER_KEY are routed.
 */
package app.layout.router;

import app.geom.Point;
import app.graph.Node;
import app.graph.EdgeCursor;
import app.graph.Edge;
import layout.GraphView;
import org.junit.jupiter.api.Test;

import java.util.List;

import static layout.RouteChecks.*;
import static org.junit.jupiter.api.Assertions.*;

class EdgeRouterConfigTest {

  /** Straight edges from the left node to the right ones cross the nodes in the middle. */
  private static GraphView graph() {
    GraphView g = new GraphView();
    Node[] n = new Node[5];
    // Rows give top-left corners: n[0] on the left, n[1] and n[2] in the middle column, n[3] and
    // n[4] on the right.
    double[][] at = {{0, 100}, {150, 80}, {150, 180}, {300, 100}, {300, 220}};
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.getBounds(n[i]).setRect(at[i][0], at[i][1], 40, 40);
    }
    g.createEdge(n[0], n[3]);
    g.createEdge(n[0], n[4]);
    g.createEdge(n[1], n[2]);
    return g;
  }

  @Test
  void routedEdgesKeepTheDistanceFromOtherNodes() {
    GraphView g = graph();
    EdgeRouterConfig router = new EdgeRouterConfig();
    router.setMinimalDistance(15);
    router.doLayout(g);
    for (EdgeCursor c = g.edges(); c.isValid(); c.next()) {
      Edge e = c.current();
      List<Point> pts = path(g, e);
      // A fresh node cursor stands on n[0], so this picks the two edges leaving the left node.
      if (e.getSource() == g.nodes().current()) {
        assertTrue(pts.size() > 2, "the edge across the middle nodes gets bends: " + pts);
      }
      // 14 is the set distance 15 less 1 for rounding.
      assertClearOfNodes(g, e, pts, 14);
    }
  }

  @Test
  void onlyMarkedEdgesAreRouted() {
    GraphView g = graph();
    markFirstEdge(g, EdgeRouterConfig.ROUTER_KEY);
    new EdgeRouterConfig().doLayout(g);
    assertOnlyFirstEdgeRouted(g);
  }
}
