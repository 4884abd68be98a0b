/*
 * Tests of single LayoutConfig options, one per test: the grid, mode 3, a fixed source side with
 * polyline routing off, and routing scope. Graphs come from the node and blocks helpers of
 * PolylineRouterTest, and results are checked through the RouteChecks helpers.
 */
package app.layout.cost;

import app.geom.Point;
import app.graph.Node;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ObjectMap;
import app.util.MapFactory;
import layout.EdgeFlags;
import layout.GraphView;
import layout.Layouter;
import layout.PortConstraintKeys;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Random;

import static app.layout.cost.PolylineRouterTest.*;
import static layout.RouteChecks.*;
import static org.junit.jupiter.api.Assertions.*;

class RouterOptionsTest {

  /** With the grid on, segments are orthogonal and all but the first and last run on grid lines. */
  @Test
  void gridKeepsMiddleSegmentsOnItsLinesAndSegmentsOrthogonal() {
    GraphView g = new GraphView();
    // Seed 1 makes the random graph the same on every run.
    Random rnd = new Random(1);
    Node[] n = new Node[20];
    for (int i = 0; i < n.length; i++) {
      // A 5 x 4 array of 120-wide cells, each node moved by 0 to 59 in x and y.
      n[i] = node(g, 120 * (i % 5) + rnd.nextInt(60), 120 * (i / 5) + rnd.nextInt(60), 30, 30);
    }
    for (int i = 0; i < 26; i++) {
      // Random ends, so self-loops and repeated edges may occur.
      g.createEdge(n[rnd.nextInt(n.length)], n[rnd.nextInt(n.length)]);
    }
    LayoutConfig config = new LayoutConfig();
    config.setGrid(new GridSettings(0, 0, 25));
    config.doLayout(g);
    for (EdgeCursor c = g.edges(); c.isValid(); c.next()) {
      List<Point> p = path(g, c.current());
      for (int i = 1; i < p.size(); i++) {
        Point a = p.get(i - 1), b = p.get(i);
        assertTrue(a.x == b.x || a.y == b.y);
        // Only the first and last pieces are exempt; a vertical piece must lie at an x, and a
        // horizontal one at a y, that is a multiple of 25.
        assertTrue(i == 1 || i + 1 == p.size() || (a.x == b.x ? a.x : a.y) % 25 == 0, p.toString());
      }
    }
  }

  @Test
  void monotonicRestriction() {
    GraphView g = new GraphView();
    Edge e = g.createEdge(node(g, 0, 0, 30, 30), node(g, 300, 200, 30, 30));
    // The 60 x 120 node stands between the source at the origin and the target at (300, 200).
    node(g, 120, 60, 60, 120);
    LayoutConfig config = new LayoutConfig();
    config.penaltySettings().setMode((byte) 3);
    config.doLayout(g);
    List<Point> p = path(g, e);
    for (int i = 1; i < p.size(); i++) {
      // Each point must be at or right of, and at or below, the one before.
      assertTrue(p.get(i).x >= p.get(i - 1).x && p.get(i).y >= p.get(i - 1).y, p.toString());
    }
  }

  @Test
  void portSideAndFirstSegmentLength() {
    GraphView g = new GraphView();
    Edge e = g.createEdge(node(g, 0, 100, 30, 30), node(g, 200, 100, 30, 30));
    ObjectMap sides = MapFactory.createMap();
    // Fixes the source end of e to the NORTH side.
    sides.set(e, EdgeFlags.of(EdgeFlags.NORTH));
    g.setProperty(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sides);
    LayoutConfig config = new LayoutConfig();
    config.setEnablePolylineRouting(false);
    config.penaltySettings().setCrossingWeight(40);
    config.doLayout(g);
    List<Point> p = path(g, e);
    // y 100 is the top of the source node, which spans y 100 to 130.
    assertEquals(100, p.get(0).y);
    assertEquals(p.get(0).x, p.get(1).x);
    // The first segment is vertical and climbs at least 40 above the node's top.
    assertTrue(p.get(1).y <= 60, p.toString());
  }

  @Test
  void onlySelectedEdgesAreRouted() {
    GraphView g = blocks();
    // Marks the first edge under SELECTION_SCOPE_KEY, and scope 2 below restricts routing to it.
    markFirstEdge(g, Layouter.SELECTION_SCOPE_KEY);
    LayoutConfig config = new LayoutConfig();
    config.setScope((byte) 2);
    config.doLayout(g);
    assertOnlyFirstEdgeRouted(g);
  }
}
