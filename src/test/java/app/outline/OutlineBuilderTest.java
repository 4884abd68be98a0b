/*
 * Checks that self-loops are routed orthogonally around the node, leaving and entering through the
 * sides named by the EdgeFlags in the port-constraint maps. The routes come from the full outline
 * Config, from OutlineBuilder run directly, or from a relayout of a shown Graph. The node box is
 * 100..140 by 100..130. route adds the start and end points to the path points, while on a shown
 * graph points already holds them. assertLoop checks the shape of a route, and assertOut checks
 * the side a route touches.
 */
package app.outline;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.Point;
import app.graph.Node;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.ObjectMap;
import app.table.Graph;
import app.table.GraphCanvas;
import app.table.ViewSelection;
import app.util.MapFactory;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;
import layout.EdgeFlags;
import layout.GraphView;
import layout.PortConstraintKeys;
import org.junit.jupiter.api.Test;

class OutlineBuilderTest {
  // node box x 100..140, y 100..130
  private final GraphView graph = new GraphView();
  private final Node node = graph.createNode();
  private final ObjectMap sources = MapFactory.createMap();
  private final ObjectMap targets = MapFactory.createMap();

  OutlineBuilderTest() {
    graph.getBounds(node).setRect(100, 100, 40, 30);
    graph.setProperty(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sources);
    // Both constraint maps are registered once here; loop fills them, and a test that wants no
    // constraints removes the keys.
    graph.setProperty(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, targets);
  }

  private Edge loop(byte from, byte to) {
    Edge e = graph.createEdge(node, node);
    sources.set(e, EdgeFlags.of(from));
    targets.set(e, EdgeFlags.of(to));
    return e;
  }

  /** The points of the path; on a shown graph they run from the start to the end point. */
  private static List<Point> points(GraphView g, Edge e) {
    List<Point> pts = new ArrayList<>();
    // Walks the path's cell list until next gives null.
    for (ListCell c = g.pathOf(e).getPoints().firstCell(); c != null; c = c.next()) {
      pts.add((Point) c.value());
    }
    return pts;
  }

  private List<Point> route(Edge e) {
    List<Point> pts = points(graph, e);
    pts.add(0, graph.getStartPoint(e));
    pts.add(graph.getEndPoint(e));
    return pts;
  }

  /**
   * Checks the route is orthogonal, stays out of the node, leaves through the side 'from' and
   * enters through 'to'.
   */
  private static void assertLoop(List<Point> p, int bends, char from, char to) {
    // A loop with k bends has k + 4 points: the start, a point just outside the leaving side, the
    // bends, a point just outside the entering side, and the end.
    assertEquals(bends + 4, p.size(), p.toString());
    for (int i = 1; i < p.size(); i++) {
      Point a = p.get(i - 1), b = p.get(i);
      assertTrue(a.x == b.x || a.y == b.y, "slanted " + a + " " + b);
      // The test rectangle is the box shrunk by 0.5 on each side, so segments along the border,
      // such as those between the start and its outside point, do not count as entering.
      assertFalse(new Line2D.Double(a.x, a.y, b.x, b.y).intersects(100.5, 100.5, 39, 29), p.toString());
    }
    // The first segment must leave perpendicular to the from side, and the last, read backwards,
    // perpendicular to the to side.
    assertOut(p.get(0), p.get(1), from);
    assertOut(p.get(p.size() - 1), p.get(p.size() - 2), to);
  }

  private static void assertOut(Point onSide, Point out, char side) {
    switch (side) {
      case 'N': assertEquals(100, onSide.y); assertTrue(out.y < 100 && out.x == onSide.x); break;
      case 'S': assertEquals(130, onSide.y); assertTrue(out.y > 130 && out.x == onSide.x); break;
      case 'E': assertEquals(140, onSide.x); assertTrue(out.x > 140 && out.y == onSide.y); break;
      // Any other letter is checked as the west side x 100.
      default: assertEquals(100, onSide.x); assertTrue(out.x < 100 && out.y == onSide.y); break;
    }
  }

  @Test
  void loopsLeaveAndEnterAtTheSidesTheirConstraintsName() {
    Edge corner = loop(EdgeFlags.NORTH, EdgeFlags.WEST);
    Edge same = loop(EdgeFlags.EAST, EdgeFlags.EAST);
    Edge around = loop(EdgeFlags.NORTH, EdgeFlags.SOUTH);
    Edge plain = graph.createEdge(node, graph.createNode());

    Config style = new Config();
    style.setSpacing(5);
    style.setEdgeRoutingEnabled(true);
    style.doLayout(graph);

    // Same side gives no bends, adjacent sides give one, and opposite sides give two, matching the
    // point counts of assertLoop.
    assertLoop(route(same), 0, 'E', 'E');
    assertLoop(route(corner), 1, 'N', 'W');
    assertLoop(route(around), 2, 'N', 'S');
    // An edge to another node is not a loop, and the layout gives it no path points.
    assertEquals(0, graph.pathOf(plain).getPoints().size());
    // the loop round the whole right side passes outside the others
    assertTrue(route(around).get(2).x > route(same).get(1).x);
  }

  private void build() {
    // assignEdges must run before buildOutline; this helper skips the Config so the builder's own
    // defaults decide.
    OutlineBuilder b = new OutlineBuilder(graph, new Rotor());
    b.assignEdges();
    b.buildOutline();
  }

  @Test
  void aLoopWithoutConstraintsGoesFromTopToLeft() {
    // With the maps removed entirely, an unconstrained loop takes the default north-to-west route.
    graph.removeProperty(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    graph.removeProperty(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    Edge e = graph.createEdge(node, node);
    build();
    assertLoop(route(e), 1, 'N', 'W');
  }

  @Test
  void ofSeveralSidesTheSourceTakesTheFirstFromTheBottomAndTheTargetFromTheTop() {
    // With both ends allowed east and south, the source takes south and the target east.
    Edge e = loop((byte) (EdgeFlags.EAST | EdgeFlags.SOUTH), (byte) (EdgeFlags.EAST | EdgeFlags.SOUTH));
    build();
    assertLoop(route(e), 1, 'S', 'E');
  }

  /** Relayout in the window draws the loops of the shown graph round their node, nested apart. */
  @Test
  void relayoutDrawsTheLoopsOfTheShownGraphRoundTheirNode() {
    Graph shown = new Graph();
    // The same 40 by 30 box at (100, 100), in a shown Graph that shares the test's constraint
    // maps.
    Node n = shown.createNode(40, 30);
    shown.setLocation(n, 100, 100);
    shown.setProperty(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sources);
    shown.setProperty(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, targets);
    Edge inner = shown.createEdge(n, n);
    Edge outer = shown.createEdge(n, n);
    // free has no entry in the maps, so it falls back to the north-to-west default.
    Edge free = shown.createEdge(n, n);
    for (Edge e : new Edge[] {inner, outer}) {
      sources.set(e, EdgeFlags.of(EdgeFlags.NORTH));
      targets.set(e, EdgeFlags.of(EdgeFlags.SOUTH));
    }
    new ViewSelection(new GraphCanvas(shown)).relayout();

    assertLoop(points(shown, inner), 2, 'N', 'S');
    assertLoop(points(shown, outer), 2, 'N', 'S');
    assertLoop(points(shown, free), 1, 'N', 'W');
    // outer, created after inner, gets the larger loop: its first bend lies further right.
    assertTrue(points(shown, outer).get(2).x > points(shown, inner).get(2).x);
  }

  @Test
  void aSideTheOtherEndNamesOnlyWithSeveralBitsFallsBackToTheDefault() {
    Edge e = graph.createEdge(node, node);
    targets.set(e, EdgeFlags.of((byte) (EdgeFlags.EAST | EdgeFlags.SOUTH)));
    OutlineBuilder b = new OutlineBuilder(graph, new Rotor());
    // Only the target has a constraint, and it names two sides, so the source's first side falls
    // back to north.
    assertEquals(EdgeFlags.NORTH, b.resolveFirst(e).side());
  }
}
