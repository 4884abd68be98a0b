package app.layout.cost;

import app.geom.Point;
import app.graph.EdgeCursor2;
import app.graph.Element2;
import app.graph.ObjectMap;
import app.util.MapFactory;
import layout.EdgeFlags;
import layout.GraphView;
import layout.Painter;
import layout.PortConstraintKeys;
import org.junit.jupiter.api.Test;

import java.util.List;

import static app.layout.cost.PolylineRouterTest.*;
import static layout.RouteChecks.*;
import static org.junit.jupiter.api.Assertions.*;

class RouterOptionsTest {

  @Test
  void gridKeepsBendsOnItsLinesAndSegmentsOrthogonal() {
    GraphView g = blocks();
    LayoutConfig config = new LayoutConfig();
    config.setGrid(new GridSettings(0, 0, 25));
    config.doLayout(g);
    for (EdgeCursor2 c = g.edges(); c.isValid(); c.next()) {
      List<Point> p = path(g, c.current());
      Point s = p.get(0), t = p.get(p.size() - 1);
      for (int i = 1; i < p.size(); i++) {
        assertTrue(p.get(i - 1).x == p.get(i).x || p.get(i - 1).y == p.get(i).y);
        Point b = p.get(i);
        assertTrue(b == t || (b.x % 25 == 0 || b.x == s.x || b.x == t.x) && (b.y % 25 == 0 || b.y == s.y || b.y == t.y), "" + b);
      }
    }
  }

  @Test
  void monotonicRestriction() {
    GraphView g = new GraphView();
    Element2 e = g.createEdge(node(g, 0, 0, 30, 30), node(g, 300, 200, 30, 30));
    node(g, 120, 60, 60, 120);
    LayoutConfig config = new LayoutConfig();
    config.penaltySettings().setMode((byte) 3);
    config.doLayout(g);
    List<Point> p = path(g, e);
    for (int i = 1; i < p.size(); i++) {
      assertTrue(p.get(i).x >= p.get(i - 1).x && p.get(i).y >= p.get(i - 1).y, p.toString());
    }
  }

  @Test
  void portSideAndFirstSegmentLength() {
    GraphView g = new GraphView();
    Element2 e = g.createEdge(node(g, 0, 100, 30, 30), node(g, 200, 100, 30, 30));
    ObjectMap sides = MapFactory.createMap();
    sides.set(e, EdgeFlags.of(EdgeFlags.NORTH));
    g.setProperty(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sides);
    LayoutConfig config = new LayoutConfig();
    config.setEnablePolylineRouting(false);
    config.penaltySettings().setCrossingWeight(40);
    config.doLayout(g);
    List<Point> p = path(g, e);
    assertEquals(100, p.get(0).y);
    assertEquals(p.get(0).x, p.get(1).x);
    assertTrue(p.get(1).y <= 60, p.toString());
  }

  @Test
  void onlySelectedEdgesAreRouted() {
    GraphView g = blocks();
    markFirstEdge(g, Painter.SELECTION_SCOPE_KEY);
    LayoutConfig config = new LayoutConfig();
    config.setScope((byte) 2);
    config.doLayout(g);
    assertOnlyFirstEdgeRouted(g);
  }
}
