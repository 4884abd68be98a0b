/*
 * Routes each chosen edge on its own. The other nodes' grown bounds become obstacles, and the edge
 * stays if its present path avoids them and not all edges are forced. Otherwise shortest legs are
 * chained between the source anchor, the kept bends and the target anchor. Each leg is a Dijkstra
 * search over obstacle corners with lazy visibility tests. The path is clipped at both end nodes
 * and written back through PolylineRouter; doLayout never calls createPreprocessor.
 */
package app.layout.router;

import app.geom.BoundsRect;
import app.geom.Point;
import app.graph.Attribute;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.Edge;
import app.layout.cost.PolylineRouter;
import layout.GraphView;
import layout.Layouter;
import layout.shuffle.ShuffleLayoutAlgorithm;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The organic edge router: gives each edge the shortest path of straight segments that keeps the
 * minimal distance from every node but its ends. The path runs through corners of the nodes'
 * bounds grown by that distance (a visibility graph); with bends in use it also passes the edge's
 * present bends that keep the distance. Edges marked under {@link #ROUTER_KEY} are routed, all if
 * there is no mark; unless all are routed, an edge that keeps the distance already stays.
 */
public class EdgeRouterConfig implements Layouter {
  /** The data that marks the edges to route. */
  public static final Object ROUTER_KEY = "app.layout.router.EdgeRouterConfig.ROUTER_KEY";
  /** A router with the default settings. */
  public static final EdgeRouterConfig DEFAULT = new EdgeRouterConfig();

  private static final double EPS = 1e-6;

  private double minimalDistance = 10;
  private boolean usingBends;
  private boolean routingAll;

  public double getMinimalDistance() {
    return minimalDistance;
  }

  public void setMinimalDistance(double minimalDistance) {
    this.minimalDistance = minimalDistance;
  }

  public boolean isUsingBends() {
    return usingBends;
  }

  public void setUsingBends(boolean usingBends) {
    this.usingBends = usingBends;
  }

  public boolean isRoutingAll() {
    return routingAll;
  }

  public void setRoutingAll(boolean routingAll) {
    this.routingAll = routingAll;
  }

  /** A stage that moves the nodes apart far enough for an edge to pass between any two. */
  public Layouter createPreprocessor() {
    ShuffleLayoutAlgorithm spread = new ShuffleLayoutAlgorithm();
    // Two nodes 2d apart have grown boxes that just touch. Since blocked allows running along a
    // border, a path can still pass between them.
    spread.setMinimalNodeDistance(2 * minimalDistance);
    return spread;
  }

  public void doLayout(GraphView graph) {
    Attribute marks = graph.getAttribute(ROUTER_KEY);
    List<Node> nodes = new ArrayList<>();
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      nodes.add(c.current());
    }
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      Edge e = c.current();
      // With no marks every edge is routed, and with marks only those marked true. Self-loops are
      // always skipped and keep their path.
      if (marks != null && !marks.getBool(e) || e.isSelfLoop()) {
        continue;
      }
      List<BoundsRect> obstacles = new ArrayList<>();
      for (Node n : nodes) {
        if (n != e.getSource() && n != e.getTarget()) {
          BoundsRect b = graph.getBounds(n);
          double d = minimalDistance;
          // Example: a 40 by 20 box at (100,100) with distance 10 becomes a 60 by 40 box at
          // (90,90).
          BoundsRect grown = new BoundsRect(b.getX() - d, b.getY() - d, b.getWidth() + 2 * d, b.getHeight() + 2 * d);
          // a node too close to an end can't be kept away from; it would block every path
          if (!grown.contains(graph.getAnchor(e.getSource())) && !grown.contains(graph.getAnchor(e.getTarget()))) {
            obstacles.add(grown);
          }
        }
      }
      // A flat x,y array; the loops below treat its first and last pairs as the ends and the pairs
      // between them as bends.
      double[] present = PolylineRouter.pathPoints(graph, e);
      if (!routingAll && keepsDistance(present, obstacles)) {
        continue;
      }
      List<Point> stops = new ArrayList<>();
      stops.add(graph.getAnchor(e.getSource()));
      if (usingBends) {
        // Only bends outside every obstacle become stops; a bend inside one is dropped, not moved.
        for (int i = 2; i + 2 < present.length; i += 2) {
          Point p = new Point(present[i], present[i + 1]);
          if (outside(p, obstacles)) {
            stops.add(p);
          }
        }
      }
      stops.add(graph.getAnchor(e.getTarget()));
      List<Point> path = new ArrayList<>();
      path.add(stops.get(0));
      for (int i = 1; i < stops.size(); i++) {
        List<Point> leg = shortestPath(stops.get(i - 1), stops.get(i), obstacles);
        // Each leg starts at the previous leg's end, so its first point is skipped to avoid a
        // doubled point.
        path.addAll(leg.subList(1, leg.size()));
      }
      PolylineRouter.clip(path, graph.getBounds(e.getSource()), false);
      PolylineRouter.clip(path, graph.getBounds(e.getTarget()), true);
      PolylineRouter.setPath(graph, e, path);
    }
  }

  private static boolean keepsDistance(double[] path, List<BoundsRect> obstacles) {
    // Checks each pair of consecutive points; a path of one point has no segment and counts as
    // keeping the distance.
    for (int i = 2; i < path.length; i += 2) {
      if (blocked(path[i - 2], path[i - 1], path[i], path[i + 1], obstacles)) {
        return false;
      }
    }
    return true;
  }

  /** Whether the segment enters the inside of an obstacle (running along its border is fine). */
  private static boolean blocked(double x1, double y1, double x2, double y2, List<BoundsRect> obstacles) {
    Line2D line = new Line2D.Double(x1, y1, x2, y2);
    for (BoundsRect r : obstacles) {
      // Testing against the box shrunk by EPS on each side lets segments touch or follow the
      // border without counting as blocked.
      if (line.intersects(r.getX() + EPS, r.getY() + EPS, r.getWidth() - 2 * EPS, r.getHeight() - 2 * EPS)) {
        return true;
      }
    }
    return false;
  }

  private static boolean outside(Point p, List<BoundsRect> obstacles) {
    for (BoundsRect r : obstacles) {
      if (p.x > r.getMinX() && p.x < r.getMaxX() && p.y > r.getMinY() && p.y < r.getMaxY()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Dijkstra over the visibility graph of the two points and the obstacle corners; the straight
   * line if the target cannot be reached.
   */
  private static List<Point> shortestPath(Point from, Point to, List<BoundsRect> obstacles) {
    List<Point> v = new ArrayList<>();
    v.add(from);
    v.add(to);
    for (BoundsRect r : obstacles) {
      // Corners sit EPS beyond each grown box, so they lie outside it and paths along its border
      // stay unblocked; a corner inside another obstacle is dropped.
      for (double x : new double[] {r.getMinX() - EPS, r.getMaxX() + EPS}) {
        for (double y : new double[] {r.getMinY() - EPS, r.getMaxY() + EPS}) {
          Point p = new Point(x, y);
          if (outside(p, obstacles)) {
            v.add(p);
          }
        }
      }
    }
    int n = v.size();
    double[] dist = new double[n];
    int[] prev = new int[n];
    boolean[] done = new boolean[n];
    Arrays.fill(dist, Double.POSITIVE_INFINITY);
    Arrays.fill(prev, -1);
    dist[0] = 0;
    while (true) {
      int u = -1;
      for (int i = 0; i < n; i++) {
        // A linear scan for the nearest open vertex costs O(n) per step and O(n²) in all; ties
        // keep the lower index.
        if (!done[i] && dist[i] < Double.POSITIVE_INFINITY && (u < 0 || dist[i] < dist[u])) {
          u = i;
        }
      }
      // Stops as soon as the target, index 1, is settled, or when nothing reachable is left.
      if (u < 0 || u == 1) {
        break;
      }
      done[u] = true;
      Point a = v.get(u);
      for (int i = 0; i < n; i++) {
        Point b = v.get(i);
        double d = dist[u] + Point.distance(a, b);
        // The visibility test runs last, only for vertices this step would improve, because it
        // scans every obstacle.
        if (!done[i] && d < dist[i] && !blocked(a.x, a.y, b.x, b.y, obstacles)) {
          dist[i] = d;
          prev[i] = u;
        }
      }
    }
    List<Point> path = new ArrayList<>();
    if (prev[1] < 0) {
      path.add(from);
      path.add(to);
      return path;
    }
    // Walks prev from the target back to the start, whose prev is -1, prepending so the path runs
    // from start to target.
    for (int i = 1; i >= 0; i = prev[i]) {
      path.add(0, v.get(i));
    }
    return path;
  }
}
