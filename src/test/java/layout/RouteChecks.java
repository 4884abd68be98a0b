/*
 * Offers the assertions the routing tests share. path turns an edge's stored point list into a
 * java list. markFirstEdge and assertOnlyFirstEdgeRouted work as a pair: one marks the graph's
 * first edge for routing, the other checks that only that edge got points. assertClearOfNodes
 * checks each segment against every other node's bounds widened by a margin.
 */
package layout;

import app.geom.BoundsRect;
import app.geom.Point;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.ObjectMap;
import app.util.MapFactory;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** What the router tests share: reading a path, marking the first edge, checking the routes. */
public final class RouteChecks {
  private RouteChecks() {
  }

  /** The bends of the edge's path. */
  public static List<Point> path(GraphView g, Edge e) {
    List<Point> pts = new ArrayList<>();
    // Walks the linked cells from the first one until next gives null; an edge with no points
    // gives an empty list.
    for (ListCell c = g.pathOf(e).getPoints().firstCell(); c != null; c = c.next()) {
      pts.add((Point) c.value());
    }
    return pts;
  }

  /** Marks the graph's first edge true under the key; returns the marks. */
  public static ObjectMap markFirstEdge(GraphView g, Object key) {
    ObjectMap marks = MapFactory.createMap();
    // A fresh cursor stands on the graph's first edge. The map is returned so callers can check
    // later that the same object is still stored.
    marks.setBool(g.edges().current(), true);
    g.setProperty(key, marks);
    return marks;
  }

  /** Only the first edge has a path. */
  public static void assertOnlyFirstEdgeRouted(GraphView g) {
    Edge first = g.edges().current();
    for (EdgeCursor c = g.edges(); c.isValid(); c.next()) {
      // An edge counts as routed when its path holds at least one point.
      assertEquals(c.current() == first, !path(g, c.current()).isEmpty());
    }
  }

  /** No segment of the points comes within the margin of a node other than the edge's ends. */
  public static void assertClearOfNodes(GraphView g, Edge e, List<Point> pts, double margin) {
    // Fewer than two points give no segment, so such a path passes.
    for (int i = 1; i < pts.size(); i++) {
      Line2D seg = new Line2D.Double(pts.get(i - 1).x, pts.get(i - 1).y, pts.get(i).x, pts.get(i).y);
      for (NodeCursor nc = g.nodes(); nc.isValid(); nc.next()) {
        BoundsRect r = g.getBounds(nc.current());
        // The edge's own end nodes are skipped because its path has to reach them. A negative
        // margin shrinks the rectangle, so a segment that runs along a node's border is still
        // allowed.
        assertTrue(nc.current() == e.getSource() || nc.current() == e.getTarget()
            || !seg.intersects(r.getX() - margin, r.getY() - margin, r.getWidth() + 2 * margin,
                r.getHeight() + 2 * margin), e + " " + pts);
      }
    }
  }
}
