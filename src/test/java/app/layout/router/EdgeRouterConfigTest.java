package app.layout.router;

import app.geom.BoundsRect;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.Element2;
import app.graph.ListCell;
import app.graph.ObjectMap;
import app.util.MapFactory;
import layout.GraphView;
import org.junit.jupiter.api.Test;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class EdgeRouterConfigTest {

  /** Straight edges from the left node to the right ones cross the nodes in the middle. */
  private static GraphView graph() {
    GraphView g = new GraphView();
    Edge[] n = new Edge[5];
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

  private static List<Point> path(GraphView g, Element2 e) {
    List<Point> pts = new ArrayList<>();
    for (ListCell c = g.pathOf(e).getPoints().firstCell(); c != null; c = c.next()) {
      pts.add((Point) c.value());
    }
    return pts;
  }

  @Test
  void routedEdgesKeepTheDistanceFromOtherNodes() {
    GraphView g = graph();
    EdgeRouterConfig router = new EdgeRouterConfig();
    router.setMinimalDistance(15);
    router.doLayout(g);
    for (EdgeCursor2 c = g.edges(); c.isValid(); c.next()) {
      Element2 e = c.current();
      List<Point> pts = path(g, e);
      if (e.getSource() == g.nodes().current()) {
        assertTrue(pts.size() > 2, "the edge across the middle nodes gets bends: " + pts);
      }
      for (int i = 1; i < pts.size(); i++) {
        Line2D seg = new Line2D.Double(pts.get(i - 1).x, pts.get(i - 1).y, pts.get(i).x, pts.get(i).y);
        for (EdgeCursor nc = g.nodes(); nc.isValid(); nc.next()) {
          if (nc.current() != e.getSource() && nc.current() != e.getTarget()) {
            BoundsRect r = g.getBounds(nc.current());
            assertFalse(seg.intersects(r.getX() - 14, r.getY() - 14, r.getWidth() + 28, r.getHeight() + 28),
                e + " " + pts);
          }
        }
      }
    }
  }

  @Test
  void onlyMarkedEdgesAreRouted() {
    GraphView g = graph();
    ObjectMap marks = MapFactory.createMap();
    Element2 first = g.edges().current();
    marks.setBool(first, true);
    g.setProperty(EdgeRouterConfig.ROUTER_KEY, marks);
    new EdgeRouterConfig().doLayout(g);
    for (EdgeCursor2 c = g.edges(); c.isValid(); c.next()) {
      assertEquals(c.current() == first, !path(g, c.current()).isEmpty());
    }
  }
}
