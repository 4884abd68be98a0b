package app.layout.cost;

import app.geom.BoundsRect;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.Element2;
import app.graph.ListCell;
import app.graph.ObjectMap;
import app.layout.Side;
import app.util.MapFactory;
import layout.EdgeFlags;
import layout.GraphView;
import layout.Painter;
import layout.PortConstraintKeys;
import org.junit.jupiter.api.Test;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PolylineRouterTest {

  private static Edge node(GraphView g, double x, double y, double w, double h) {
    Edge n = g.createNode();
    g.getBounds(n).setRect(x, y, w, h);
    return n;
  }

  /** A 3 x 3 block of nodes with edges across the middle. */
  private static GraphView blocks() {
    GraphView g = new GraphView();
    Edge[][] n = new Edge[3][3];
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        n[i][j] = node(g, i * 100, j * 100, 30, 30);
      }
    }
    g.createEdge(n[0][0], n[2][2]);
    g.createEdge(n[0][1], n[2][1]);
    g.createEdge(n[1][0], n[1][2]);
    g.createEdge(n[2][0], n[0][2]);
    g.createEdge(n[0][0], n[0][2]);
    return g;
  }

  private static List<Point> path(GraphView g, Element2 e) {
    List<Point> pts = new ArrayList<>();
    for (ListCell c = g.pathOf(e).getPoints().firstCell(); c != null; c = c.next()) {
      pts.add((Point) c.value());
    }
    return pts;
  }

  private static int crossings(GraphView g) {
    List<Element2> edges = new ArrayList<>();
    for (EdgeCursor2 c = g.edges(); c.isValid(); c.next()) {
      edges.add(c.current());
    }
    int count = 0;
    for (int i = 0; i < edges.size(); i++) {
      for (int j = i + 1; j < edges.size(); j++) {
        List<Point> a = path(g, edges.get(i));
        List<Point> b = path(g, edges.get(j));
        for (int k = 1; k < a.size(); k++) {
          for (int l = 1; l < b.size(); l++) {
            if (Line2D.linesIntersect(a.get(k - 1).x, a.get(k - 1).y, a.get(k).x, a.get(k).y,
                b.get(l - 1).x, b.get(l - 1).y, b.get(l).x, b.get(l).y)) {
              count++;
            }
          }
        }
      }
    }
    return count;
  }

  @Test
  void routesAllEdgesAroundTheOtherNodes() {
    GraphView g = blocks();
    new LayoutConfig().doLayout(g);
    for (EdgeCursor2 c = g.edges(); c.isValid(); c.next()) {
      Element2 e = c.current();
      List<Point> pts = path(g, e);
      assertTrue(pts.size() >= 2);
      BoundsRect s = g.getBounds(e.getSource());
      BoundsRect t = g.getBounds(e.getTarget());
      assertTrue(s.outcode(pts.get(0).x, pts.get(0).y) == 0 && !s.contains(pts.get(0).x, pts.get(0).y) || onBorder(s, pts.get(0)));
      assertTrue(onBorder(t, pts.get(pts.size() - 1)));
      for (int i = 1; i < pts.size(); i++) {
        Line2D seg = new Line2D.Double(pts.get(i - 1).x, pts.get(i - 1).y, pts.get(i).x, pts.get(i).y);
        for (EdgeCursor nc = g.nodes(); nc.isValid(); nc.next()) {
          if (nc.current() != e.getSource() && nc.current() != e.getTarget()) {
            BoundsRect r = g.getBounds(nc.current());
            // The minimal node to edge distance (5) is kept as well.
            assertFalse(seg.intersects(r.getX() - 4, r.getY() - 4, r.getWidth() + 8, r.getHeight() + 8),
                e + " passes " + nc.current());
          }
        }
      }
    }
  }

  private static boolean onBorder(BoundsRect r, Point p) {
    return Math.abs(p.x - r.getMinX()) < 1e-6 || Math.abs(p.x - r.getMaxX()) < 1e-6
        || Math.abs(p.y - r.getMinY()) < 1e-6 || Math.abs(p.y - r.getMaxY()) < 1e-6;
  }

  @Test
  void orthogonalWithoutPolylineAndBendsOnTheGrid() {
    GraphView g = blocks();
    LayoutConfig config = new LayoutConfig();
    config.setGrid(new GridSettings(0, 0, 25));
    config.doLayout(g);
    for (EdgeCursor2 c = g.edges(); c.isValid(); c.next()) {
      List<Point> pts = path(g, c.current());
      Point s = pts.get(0), t = pts.get(pts.size() - 1);
      for (int i = 1; i < pts.size(); i++) {
        assertTrue(pts.get(i - 1).x == pts.get(i).x || pts.get(i - 1).y == pts.get(i).y);
      }
      for (int i = 1; i + 1 < pts.size(); i++) {
        Point b = pts.get(i);
        assertTrue(b.x % 25 == 0 || b.x == s.x || b.x == t.x, "bend off the grid: " + b);
        assertTrue(b.y % 25 == 0 || b.y == s.y || b.y == t.y, "bend off the grid: " + b);
      }
    }
  }

  @Test
  void monotonicRestrictionKeepsBothDirections() {
    GraphView g = new GraphView();
    Edge a = node(g, 0, 0, 30, 30);
    Edge b = node(g, 300, 200, 30, 30);
    node(g, 120, 60, 60, 120);
    Element2 e = g.createEdge(a, b);
    LayoutConfig config = new LayoutConfig();
    config.penaltySettings().setMode((byte) 3);
    config.doLayout(g);
    List<Point> pts = path(g, e);
    for (int i = 1; i < pts.size(); i++) {
      assertTrue(pts.get(i).x >= pts.get(i - 1).x && pts.get(i).y >= pts.get(i - 1).y, pts.toString());
    }
  }

  @Test
  void portConstraintAndFirstSegmentLength() {
    GraphView g = new GraphView();
    Edge a = node(g, 0, 100, 30, 30);
    Edge b = node(g, 200, 100, 30, 30);
    Element2 e = g.createEdge(a, b);
    ObjectMap sides = MapFactory.createMap();
    sides.set(e, EdgeFlags.of(EdgeFlags.NORTH));
    g.setProperty(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sides);
    LayoutConfig config = new LayoutConfig();
    config.setEnablePolylineRouting(false);
    config.penaltySettings().setMinimalFirstSegmentLength(40);
    config.doLayout(g);
    List<Point> pts = path(g, e);
    assertEquals(100, pts.get(0).y, 1e-6);
    assertEquals(pts.get(0).x, pts.get(1).x, 1e-6);
    assertTrue(pts.get(1).y <= 60 + 1e-6, pts.toString());
  }

  @Test
  void onlySelectedEdgesAreRouted() {
    GraphView g = blocks();
    ObjectMap selected = MapFactory.createMap();
    Element2 first = g.edges().current();
    selected.setBool(first, true);
    g.setProperty(Painter.SELECTION_SCOPE_KEY, selected);
    LayoutConfig config = new LayoutConfig();
    config.setScope((byte) 2);
    config.doLayout(g);
    for (EdgeCursor2 c = g.edges(); c.isValid(); c.next()) {
      assertEquals(c.current() == first, !path(g, c.current()).isEmpty());
    }
  }

  @Test
  void highCrossingPenaltyGivesFewerCrossings() {
    int[] result = new int[2];
    double[] penalty = {0, 100};
    for (int k = 0; k < 2; k++) {
      GraphView g = new GraphView();
      Edge l = node(g, 0, 150, 30, 30);
      Edge r = node(g, 300, 150, 30, 30);
      Edge t = node(g, 150, 0, 30, 30);
      Edge b = node(g, 150, 300, 30, 30);
      g.createEdge(l, r);
      g.createEdge(t, b);
      LayoutConfig config = new LayoutConfig();
      config.penaltySettings().getSettings().setCrossingPenalty(penalty[k]);
      config.doLayout(g);
      result[k] = crossings(g);
    }
    assertEquals(1, result[0]);
    assertEquals(0, result[1]);
  }

  @Test
  void crossingModelCountsRoutesPassingOneCell() {
    NodeData cell = new NodeData(0, 0, 0, 0, -5, 5, -5, 5, new BlockTester(3));
    EdgeInfo h = cell.getSpan(Anchor.END);
    EdgeInfo v = cell.getSpan(Anchor.START);
    Segment across = new Segment(null, cell, v, v, Side.RIGHT, Side.RIGHT, 0);
    Segment down = new Segment(null, cell, h, h, Side.BOTTOM, Side.BOTTOM, 0);
    Segment turn = new Segment(null, cell, h, v, Side.BOTTOM, Side.LEFT, 0);
    assertEquals(0, across.getType());
    assertEquals(1, turn.getType());
    assertEquals(1, across.getCrossingModel().evaluate(down, null, 0, 0).getCount());
    assertEquals(1, across.getCrossingModel().evaluate(turn, null, 0, 0).getCount());
    Segment start = new Segment(null, cell, h, v, null, Side.LEFT, 0);
    assertEquals(3, start.getType());
    assertEquals(0, across.getCrossingModel().evaluate(start, null, 0, 0).getCount());
  }

  @Test
  void crossingTermListensWhileAttached() {
    GraphView g = blocks();
    Element2 e = g.edges().current();
    BoundsRect r = new BoundsRect(0, 0, 10, 10);
    LayoutNode request = new LayoutNode(e, new PenaltySettings(), r, r, 0);
    CrossingPenalty term = new CrossingPenalty();
    term.initialize(request);
    assertSame(request, term.getNode());
    assertTrue(request.getListeners().contains(term));
    term.detach(request);
    assertFalse(request.getListeners().contains(term));
    term.attach(request);
    assertTrue(request.getListeners().contains(term));
    // A step without a segment crosses nothing.
    NodeData cell = new NodeData(0, 0, 0, 0, -5, 5, -5, 5, new BlockTester(3));
    assertEquals(0, term.computeCost(new Route(cell), cell, cell.getSpan(Anchor.END), null, 0));
  }

  @Test
  void minEdgeDistanceTermTakesAllTargetsAsCandidates() {
    GraphView g = blocks();
    Element2 e = g.edges().current();
    RouteContext context = new RouteContext(g, new LayoutConfig());
    BoundsRect r = new BoundsRect(0, 0, 10, 10);
    MinEdgeDistancePenalty term = new MinEdgeDistancePenalty();
    term.setContext(context);
    term.initialize(new LayoutNode(e, context.getConfiguration().penaltySettings(), r, r, 0));
    NodeData a = new NodeData(0, 0, 0, 0, -50, 50, -5, 5, new BlockTester(3));
    NodeData b = new NodeData(1, 0, 10, 0, 5, 15, -5, 5, new BlockTester(3));
    Route start = new Route(a);
    start.setInfo(a.getSpan(Anchor.START));
    Route before = new Route(a);
    before.setPrevious(start);
    before.setSide(Side.RIGHT);
    before.setInfo(new EdgeInfo(-50, 50, 0, true));
    before.setSegment(new Segment(e, a, start.getInfo(), before.getInfo(), Side.RIGHT, Side.RIGHT, 0));
    // As many targets as the term's arrays hold, each narrower than the route's span.
    int n = 15;
    EdgeInfo[] targets = new EdgeInfo[n];
    Segment[] segments = new Segment[n];
    for (int i = 0; i < n; i++) {
      targets[i] = new EdgeInfo(i, i + 1, 0, true);
      segments[i] = new Segment(e, a, before.getInfo(), targets[i], Side.RIGHT, Side.RIGHT, 0);
    }
    double[] costs = new double[n];
    double[] bounds = new double[n];
    java.util.Arrays.fill(bounds, Double.POSITIVE_INFINITY);
    assertDoesNotThrow(() -> term.calcCosts(before, b, targets, segments, costs, bounds));
  }
}
