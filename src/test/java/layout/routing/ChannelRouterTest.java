/*
 * Runs RoutingPipeline on small graphs and checks the routes it stores. With the default finder
 * every path has to consist of horizontal and vertical segments that keep out of other nodes.
 * OrthogonalShortestPathPathFinder with a routing key has to route only the marked edges. A
 * seeded, crowded graph with grid routing has to keep its paths out of nodes. Edges that share a
 * source or target group have to share their end point and the direction of their end segment.
 */
package layout.routing;

import app.geom.Point;
import app.graph.Node;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ObjectMap;
import app.util.MapFactory;
import layout.GraphView;
import layout.PortConstraintKeys;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import static layout.RouteChecks.*;
import static org.junit.jupiter.api.Assertions.*;

class ChannelRouterTest {

  /** Three nodes in a row: the straight edge from the first to the last crosses the middle one. */
  private static GraphView row() {
    // Nodes 0 to 2 are 40 x 40 at x 0, 100 and 200 on y 0, and node 3 sits below node 1 at (100,
    // 150); a straight 0 to 2 edge would pass through node 1.
    GraphView g = new GraphView();
    Node[] n = new Node[4];
    for (int i = 0; i < 3; i++) {
      n[i] = g.createNode();
      g.getBounds(n[i]).setRect(i * 100, 0, 40, 40);
    }
    n[3] = g.createNode();
    g.getBounds(n[3]).setRect(100, 150, 40, 40);
    g.createEdge(n[0], n[2]);
    g.createEdge(n[0], n[3]);
    g.createEdge(n[1], n[3]);
    return g;
  }

  private static void assertOrthogonalAroundNodes(GraphView g) {
    for (EdgeCursor c = g.edges(); c.isValid(); c.next()) {
      Edge e = c.current();
      List<Point> pts = path(g, e);
      // Each edge needs at least two points, and each pair of neighbouring points must share x or
      // y, which keeps every segment axis-parallel.
      assertTrue(pts.size() >= 2, e + " has no path");
      for (int i = 1; i < pts.size(); i++) {
        Point a = pts.get(i - 1), b = pts.get(i);
        assertTrue(a.x == b.x || a.y == b.y, e + " " + pts);
      }
      assertClearOfNodes(g, e, pts, 0);
    }
  }

  @Test
  void patternFinderRoutesAroundNodes() {
    GraphView g = row();
    new RoutingPipeline().doLayout(g);
    assertOrthogonalAroundNodes(g);
  }

  @Test
  void shortestPathFinderRoutesOnlyTheMarkedEdges() {
    GraphView g = row();
    ObjectMap marks = markFirstEdge(g, RoutingPipeline.ROUTING_KEY);
    RoutingPipeline pipeline = new RoutingPipeline();
    OrthogonalShortestPathPathFinder finder = new OrthogonalShortestPathPathFinder();
    finder.setRoutingKey(RoutingPipeline.ROUTING_KEY);
    pipeline.setRouter(finder);
    pipeline.doLayout(g);
    // Only the edge from node 0 to node 2 was marked, so it alone gets a path.
    assertOnlyFirstEdgeRouted(g);
    // The pipeline leaves the same marks map on the graph.
    assertSame(marks, g.getAttribute(RoutingPipeline.ROUTING_KEY));
    g.removeProperty(RoutingPipeline.ROUTING_KEY);
    // Without the key, the second run routes every edge.
    pipeline.doLayout(g);
    assertOrthogonalAroundNodes(g);
  }

  /** With the grid on and crowded channels, going through a node must not beat a detour. */
  @Test
  void crowdedGridRoutesGoAroundNodes() {
    GraphView g = new GraphView();
    // The fixed seed makes the graph the same on every run.
    Random rnd = new Random(1);
    Node[] n = new Node[24];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      // Eight nodes per row, 50 apart plus a jitter of 0 to 19; with a width of 30, two neighbours
      // in a row can end up only 50 - 30 - 19 = 1 apart.
      g.getBounds(n[i]).setRect(50 * (i % 8) + rnd.nextInt(20), 50 * (i / 8) + rnd.nextInt(20), 30, 30);
    }
    for (int i = 0; i < 40; i++) {
      // Both ends are drawn at random, so self-loops and repeated edges can occur.
      g.createEdge(n[rnd.nextInt(n.length)], n[rnd.nextInt(n.length)]);
    }
    OrthogonalPatternPathFinder finder = new OrthogonalPatternPathFinder();
    finder.setGridRouting(true);
    RoutingPipeline pipeline = new RoutingPipeline();
    pipeline.setRouter(finder);
    pipeline.doLayout(g);
    for (EdgeCursor c = g.edges(); c.isValid(); c.next()) {
      // A margin of -0.5 lets segments run along a node's border but not through it.
      assertClearOfNodes(g, c.current(), path(g, c.current()), -0.5);
    }
  }

  /** Grouped edges leave (enter) at one point along one first (last) segment, clear of nodes. */
  @Test
  void groupedEdgesShareTheirEndSegment() {
    GraphView g = new GraphView();
    Node[] n = new Node[5];
    // Node 0 is 60 x 60 at (270, 270). Nodes 1 and 2 lie above it and above to the right, and
    // nodes 3 and 4 lie to the left and below to the left; all four are 40 x 30.
    double[] xy = {270, 270, 280, 85, 460, 105, 80, 285, 100, 465};
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.getBounds(n[i]).setRect(xy[2 * i], xy[2 * i + 1], i == 0 ? 60 : 40, i == 0 ? 60 : 30);
    }
    ObjectMap sources = MapFactory.createMap(), targets = MapFactory.createMap();
    Edge[] out = {g.createEdge(n[0], n[1]), g.createEdge(n[0], n[2])};
    Edge[] in = {g.createEdge(n[3], n[0]), g.createEdge(n[4], n[0])};
    for (int k = 0; k < 2; k++) {
      // Both outgoing edges get source group "s" and both incoming edges get target group "t".
      sources.set(out[k], "s");
      targets.set(in[k], "t");
    }
    g.setProperty(PortConstraintKeys.SOURCE_GROUP_KEY, sources);
    g.setProperty(PortConstraintKeys.TARGET_GROUP_KEY, targets);
    new RoutingPipeline().doLayout(g);
    assertOrthogonalAroundNodes(g);
    for (Edge[] group : new Edge[][] {out, in}) {
      List<Point> a = path(g, group[0]), b = path(g, group[1]);
      if (group == in) {
        // Incoming paths are reversed so that index 0 is the end at node 0.
        Collections.reverse(a);
        Collections.reverse(b);
      }
      assertEquals(a.get(0), b.get(0), a + " " + b);
      // Matching signs of dx and dy mean that both end segments leave the shared point in the same
      // direction.
      assertEquals(Math.signum(a.get(1).x - a.get(0).x), Math.signum(b.get(1).x - b.get(0).x), a + " " + b);
      assertEquals(Math.signum(a.get(1).y - a.get(0).y), Math.signum(b.get(1).y - b.get(0).y), a + " " + b);
    }
  }
}
