/*
 * End-to-end tests of LayoutConfig.doLayout on small GraphView graphs, reading each routed edge
 * back as a point list with RouteChecks.path. The static helpers node and blocks build the graphs
 * and are reused by PenaltyRulesTest and RouterOptionsTest. Each test builds a fresh graph, sets
 * options on LayoutConfig or its penaltySettings, runs the layout once and then checks the
 * geometry of the points: where an edge ends, how far it stays from other nodes, how often paths
 * cross, how far apart edges in one channel run, and whether grouped edges share an end segment.
 */
package app.layout.cost;

import app.geom.BoundsRect;
import app.geom.Point;
import app.graph.Node;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ObjectMap;
import app.util.MapFactory;
import layout.EdgeFlags;
import layout.GraphView;
import layout.PortConstraintKeys;
import org.junit.jupiter.api.Test;

import java.awt.geom.Line2D;
import java.util.List;

import static layout.RouteChecks.*;
import static org.junit.jupiter.api.Assertions.*;

class PolylineRouterTest {

  /**
   * Creates a node and sets its bounds with setRect(x, y, w, h); tests refer to nodes by these
   * numbers.
   */
  static Node node(GraphView g, double x, double y, double w, double h) {
    Node n = g.createNode();
    g.getBounds(n).setRect(x, y, w, h);
    return n;
  }

  /** A 3 x 3 block of nodes with edges across the middle. */
  static GraphView blocks() {
    GraphView g = new GraphView();
    Node[][] n = new Node[3][3];
    for (int i = 0; i < 9; i++) {
      // i / 3 picks the column and i % 3 the row, so i = 5 gives n[1][2] at (100, 200); with 30 x
      // 30 nodes this leaves 70-wide gaps between them.
      n[i / 3][i % 3] = node(g, i / 3 * 100, i % 3 * 100, 30, 30);
    }
    // The first four edges run straight through the centre node n[1][1], and the last runs through
    // n[0][1], so the router has to take each of them around a node.
    g.createEdge(n[0][0], n[2][2]);
    g.createEdge(n[0][1], n[2][1]);
    g.createEdge(n[1][0], n[1][2]);
    g.createEdge(n[2][0], n[0][2]);
    g.createEdge(n[0][0], n[0][2]);
    return g;
  }

  @Test
  void routesAllEdgesAroundTheOtherNodes() {
    GraphView g = blocks();
    new LayoutConfig().doLayout(g);
    for (EdgeCursor c = g.edges(); c.isValid(); c.next()) {
      Edge e = c.current();
      List<Point> pts = path(g, e);
      // The last point has to lie inside the target node (outcode 0) or exactly on one of its four
      // border lines.
      assertTrue(g.getBounds(e.getTarget()).outcode(pts.get(pts.size() - 1).x, pts.get(pts.size() - 1).y) == 0
          || onBorder(g.getBounds(e.getTarget()), pts.get(pts.size() - 1)));
      // The minimal node to edge distance (5) is kept as well.
      assertClearOfNodes(g, e, pts, 4);
    }
  }

  /**
   * Uses exact equality, so a point that is off a border line by rounding does not count.
   */
  private static boolean onBorder(BoundsRect r, Point p) {
    return p.x == r.getMinX() || p.x == r.getMaxX() || p.y == r.getMinY() || p.y == r.getMaxY();
  }

  @Test
  void highCrossingPenaltyGivesFewerCrossings() {
    // crossings[0] counts for a crossing penalty of 0 and crossings[1] for 100, since k runs 0 and
    // 1.
    int[] crossings = new int[2];
    for (int k = 0; k < 2; k++) {
      GraphView g = new GraphView();
      // The centres' lines of h (y = 165) and v (x = 165) meet once at (165, 165), so a straight
      // route would cross once.
      Edge h = g.createEdge(node(g, 0, 150, 30, 30), node(g, 300, 150, 30, 30));
      Edge v = g.createEdge(node(g, 150, 0, 30, 30), node(g, 150, 300, 30, 30));
      LayoutConfig config = new LayoutConfig();
      config.penaltySettings().getSettings().setCrossingPenalty(k * 100);
      config.doLayout(g);
      List<Point> a = path(g, h), b = path(g, v);
      for (int i = 1; i < a.size(); i++) {
        for (int j = 1; j < b.size(); j++) {
          // Each pair of path pieces that touch or intersect adds one, and Line2D.linesIntersect
          // does the test.
          crossings[k] += Line2D.linesIntersect(a.get(i - 1).x, a.get(i - 1).y, a.get(i).x, a.get(i).y,
              b.get(j - 1).x, b.get(j - 1).y, b.get(j).x, b.get(j).y) ? 1 : 0;
        }
      }
    }
    assertEquals(1, crossings[0]);
    assertEquals(0, crossings[1]);
  }

  @Test
  void edgesSharingAChannelRunApartByTheEdgeDistance() {
    GraphView g = new GraphView();
    Node a = node(g, 0, 0, 30, 30), b = node(g, 200, 0, 30, 30);
    Node c = node(g, 0, 100, 30, 30), d = node(g, 200, 100, 30, 30);
    // ad and cb run diagonally from the left nodes to the right ones and cross, while ab and cd
    // run level along each row.
    Edge ad = g.createEdge(a, d), cb = g.createEdge(c, b);
    g.createEdge(a, b);
    g.createEdge(c, d);
    LayoutConfig config = new LayoutConfig();
    // The bend penalty is raised to 100 before the layout runs.
    config.penaltySettings().getSettings().setBendPenalty(100);
    config.doLayout(g);
    // both leave a and c on the line x = 15 between them, ordered in it and kept 3 apart
    List<Point> p = path(g, ad), q = path(g, cb);
    // 13.5 and 16.5 lie 1.5 on either side of x = 15, which gives the 3 between the two edges.
    assertEquals(13.5, p.get(0).x, 1e-9);
    assertEquals(16.5, q.get(0).x, 1e-9);
  }

  /** On a shown graph, whose end points are kept as offsets from the centres, no piece has zero length. */
  @Test
  void aShownGraphWithFractionalEndsGetsNoEmptyPiece() {
    // An app.table.Graph with fractional node bounds, so the end offsets kept from the centres are
    // not whole numbers.
    GraphView g = new app.table.Graph();
    Node a = node(g, 0.1, 0.3, 30.7, 30.2), b = node(g, 200.3, 150.7, 30.1, 30.3);
    // Three edges each way give six edges between the same two nodes.
    for (int i = 0; i < 3; i++) {
      g.createEdge(a, b);
      g.createEdge(b, a);
    }
    new LayoutConfig().doLayout(g);
    for (EdgeCursor c = g.edges(); c.isValid(); c.next()) {
      List<Point> pts = path(g, c.current());
      for (int i = 1; i < pts.size(); i++) {
        // Consecutive points must be more than 1e-6 apart; the point list is the failure message.
        assertTrue(Point.distance(pts.get(i - 1), pts.get(i)) > 1e-6, pts.toString());
      }
    }
  }

  /** A node just beside the ends' centre line: every mode keeps the distance, 5 or 25, from it. */
  @Test
  void pathsKeepTheNodeToEdgeDistanceInEveryMode() {
    for (double d : new double[] {5, 25}) {
      for (byte mode = 0; mode < 4; mode++) {
        GraphView g = new GraphView();
        // The end nodes are centred at (0, 0) and (300, 0); the node added next spans x 100 to 200
        // and y 0 to 40, so its top side lies on the line through both centres.
        Edge e = g.createEdge(node(g, -25, -25, 50, 50), node(g, 275, -25, 50, 50));
        node(g, 100, 0, 100, 40);
        LayoutConfig config = new LayoutConfig();
        config.setNodeEdgeDistance(d);
        config.penaltySettings().setMode(mode);
        config.doLayout(g);
        // 0.5 below d, allowing for rounding in the routed points.
        assertClearOfNodes(g, e, path(g, e), d - 0.5);
      }
    }
  }

  /** Edges of a source (target) group leave (enter) at one point and share their first (last) segment. */
  @Test
  void groupedEdgesShareTheirEndSegment() {
    GraphView g = new GraphView();
    Node hub = node(g, 200, 200, 60, 60);
    ObjectMap sources = MapFactory.createMap(), targets = MapFactory.createMap();
    Edge[] out = {g.createEdge(hub, node(g, 200, 0, 40, 30)), g.createEdge(hub, node(g, 400, 100, 40, 30)),
        g.createEdge(hub, node(g, 0, 80, 40, 30))};
    Edge[] in = {g.createEdge(node(g, 0, 400, 40, 30), hub), g.createEdge(node(g, 400, 420, 40, 30), hub)};
    for (Edge e : out) {
      // All three outgoing edges of hub share source group "s", and the two incoming ones share
      // target group "t".
      sources.set(e, "s");
    }
    for (Edge e : in) {
      targets.set(e, "t");
    }
    g.setProperty(PortConstraintKeys.SOURCE_GROUP_KEY, sources);
    g.setProperty(PortConstraintKeys.TARGET_GROUP_KEY, targets);
    new LayoutConfig().doLayout(g);
    for (Edge[] group : new Edge[][] {out, in}) {
      // The group == in reference check decides whether the target or the source end of each edge
      // is read.
      List<Point> first = ends(g, group[0], group == in);
      for (Edge e : group) {
        List<Point> p = ends(g, e, group == in);
        assertEquals(first.get(0), p.get(0), e + " " + path(g, e));
        // the end segments run the same way from the shared point
        assertEquals(Math.signum(first.get(1).x - first.get(0).x), Math.signum(p.get(1).x - p.get(0).x));
        assertEquals(Math.signum(first.get(1).y - first.get(0).y), Math.signum(p.get(1).y - p.get(0).y));
      }
    }
  }

  /** Five edges from the east of their sources into the west of one small node, spread 10 apart, all end on it. */
  @Test
  void spreadEndsStayOnTheirNode() {
    GraphView g = new GraphView();
    Node t = node(g, 300, 100, 30, 20);
    ObjectMap east = MapFactory.createMap(), west = MapFactory.createMap();
    // Sources stand 50 apart at y = 0 to 200; at 10 apart the five ends span 40, which is twice
    // t's height of 20.
    for (int i = 0; i < 5; i++) {
      Edge e = g.createEdge(node(g, 0, 50 * i, 30, 20), t);
      east.set(e, EdgeFlags.of(EdgeFlags.EAST));
      west.set(e, EdgeFlags.of(EdgeFlags.WEST));
    }
    g.setProperty(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, east);
    g.setProperty(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, west);
    LayoutConfig config = new LayoutConfig();
    config.penaltySettings().setEdgeDistance(10);
    config.doLayout(g);
    for (EdgeCursor c = g.edges(); c.isValid(); c.next()) {
      List<Point> p = path(g, c.current());
      // outcode 0 means the last point lies within t's bounds.
      assertEquals(0, g.getBounds(t).outcode(p.get(p.size() - 1).x, p.get(p.size() - 1).y), p.toString());
    }
  }

  /** Ends crowded by nodes 6 apart: the paths still keep the distance, 25, from the tall node between. */
  @Test
  void crowdedEndsKeepTheDistanceFromOtherNodes() {
    GraphView g = new GraphView();
    // m spans x 200 to 260 and y 30 to 230, between sources and targets that stand at y 0, 26 and
    // 52, so each is 6 from the next (26 less the height 20).
    Node m = node(g, 200, 30, 60, 200);
    for (int i = 0; i < 3; i++) {
      g.createEdge(node(g, 0, 26 * i, 30, 20), node(g, 400, 26 * i, 30, 20));
    }
    LayoutConfig config = new LayoutConfig();
    config.setNodeEdgeDistance(25);
    config.doLayout(g);
    BoundsRect b = g.getBounds(m);
    for (EdgeCursor c = g.edges(); c.isValid(); c.next()) {
      List<Point> p = path(g, c.current());
      for (int i = 1; i < p.size(); i++) {
        // m's bounds grown by 24.5 on each side (49 in all) are the distance 25 less 0.5 of
        // rounding; no path piece may touch that box.
        assertFalse(new Line2D.Double(p.get(i - 1).x, p.get(i - 1).y, p.get(i).x, p.get(i).y).intersects(
            b.getX() - 24.5, b.getY() - 24.5, b.getWidth() + 49, b.getHeight() + 49), p.toString());
      }
    }
  }

  /** The end point and the next point of the path, from its source or its target. */
  private static List<Point> ends(GraphView g, Edge e, boolean atTarget) {
    // For the target end the list is reversed from the path's last two points, so index 0 is
    // always the end point.
    List<Point> p = path(g, e);
    return atTarget ? List.of(p.get(p.size() - 1), p.get(p.size() - 2)) : p.subList(0, 2);
  }
}
