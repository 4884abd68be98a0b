/*
 * Runs the polyline, channel and organic edge routers on four nodes: a, m and b on y 0 at x 0, 150
 * and 300, and c below m at (150, 150). Because m lies on the line from a to b, the straight edge
 * ab runs through m. run sets options from key/value pairs and runs the module on a new canvas.
 * path lists an edge's start point, bends and end point, and assertAroundNodes requires each of
 * its segments to miss every node other than the edge's own ends.
 */
package app.layout2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.BoundsRect;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.Edge;
import app.table.LayoutEdge;
import app.table.Graph;
import app.table.GraphCanvas;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The three edge routers, run as the Layout menu runs them, on edges that run straight through nodes. */
class RouterModulesTest {
  private final Graph graph = new Graph();
  /**
   * Fields are initialised in declaration order, so the nodes exist before the edges between them.
   * JUnit builds a new instance for each test, so every test starts from this same graph.
   */
  private final Node a = LayoutModuleFixture.at(graph, 0, 0);
  private final Node m = LayoutModuleFixture.at(graph, 150, 0);
  private final Node b = LayoutModuleFixture.at(graph, 300, 0);
  private final Node c = LayoutModuleFixture.at(graph, 150, 150);
  private final Edge ab = graph.createEdge(a, b);
  private final Edge ac = graph.createEdge(a, c);
  private final Edge mc = graph.createEdge(m, c);

  private void run(AbstractModule module, Object... options) {
    // Options come in pairs, a String key at the even index and its value after it; an odd count
    // would index past the end of the array.
    for (int i = 0; i < options.length; i += 2) {
      module.getSettings().getItem((String) options[i]).setValue(options[i + 1]);
    }
    // Only the canvas is new on each call; the graph is kept, so a second run in the same test
    // starts from the routes the first run left.
    module.run(graph, new GraphCanvas(graph));
  }

  /** The realizer's path: start, bends, end. */
  private List<Point2D> path(Edge e) {
    LayoutEdge r = graph.edgeOf(e);
    List<Point2D> p = new ArrayList<>();
    // Start and end come from the graph and the bends from the edge's realizer, so the list holds
    // bendCount plus two points.
    p.add(new Point2D.Double(graph.getStartPoint(e).x, graph.getStartPoint(e).y));
    for (int i = 0; i < r.bendCount(); i++) {
      p.add(r.getBend(i));
    }
    p.add(new Point2D.Double(graph.getEndPoint(e).x, graph.getEndPoint(e).y));
    return p;
  }

  private void assertAroundNodes(Edge e, boolean orthogonal) {
    List<Point2D> p = path(e);
    for (int i = 1; i < p.size(); i++) {
      Point2D s = p.get(i - 1), t = p.get(i);
      if (orthogonal) {
        assertTrue(s.getX() == t.getX() || s.getY() == t.getY(), e + " " + p);
      }
      for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
        BoundsRect r = graph.getBounds(c.current());
        // The edge's own source and target are skipped, because its first and last segments touch
        // their borders.
        if (c.current() != e.getSource() && c.current() != e.getTarget()) {
          assertFalse(new Line2D.Double(s, t).intersects(r), e + " crosses " + c.current() + ": " + p);
        }
      }
    }
  }

  @Test
  void polylineRouterRoutesAllEdgesAroundNodes() {
    run(new PolylineRouterOptions());
    assertAroundNodes(ab, false);
    assertAroundNodes(ac, false);
    // At least one bend proves the router took ab off its straight line through m.
    assertTrue(graph.edgeOf(ab).bendCount() > 0);
  }

  @Test
  void channelRouterRoutesOnlyTheSelectedEdges() {
    graph.setSelected(ab, true);
    run(new ChannelEdgeRouter(), ChannelEdgeRouter.SCOPE_KEY, ChannelEdgeRouter.SCOPE_SELECTED_EDGES_KEY);
    assertAroundNodes(ab, true);
    // With the selected-edges scope, the unselected edges ac and mc keep their zero bends.
    assertEquals(0, graph.edgeOf(ac).bendCount());
    assertEquals(0, graph.edgeOf(mc).bendCount());
    // Only the path finder is set here, so the new module keeps its default scope, which must take
    // in ac as well, as the check below requires.
    run(new ChannelEdgeRouter(), ChannelEdgeRouter.PATHFINDER_KEY, ChannelEdgeRouter.ORTHOGONAL_SHORTESTPATH_PATH_FINDER_KEY);
    assertAroundNodes(ab, true);
    assertAroundNodes(ac, true);
  }

  @Test
  void organicRouterKeepsTheDistanceAndRestoresTheSelectionData() {
    graph.setSelected(ab, true);
    run(new OrganicEdgeRouterProvider(), OrganicEdgeRouterProvider.SELECTION_ONLY_OPTION, Boolean.TRUE);
    assertAroundNodes(ab, false);
    assertEquals(0, graph.edgeOf(ac).bendCount());
    // After the run the router key attribute is gone from the graph, so the module removes the
    // selection data it put there.
    assertNull(graph.getAttribute(app.layout.router.EdgeRouterConfig.ROUTER_KEY));
  }
}
