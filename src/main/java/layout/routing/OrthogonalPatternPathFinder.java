/*
 * Routes edges in three passes over a shared list of routed segments. First, edges that share a
 * port group go to a fresh shortest-path finder. Next, each remaining edge, shortest first, takes
 * its cheapest pattern if that pattern keeps its ports and passes no other node. Last, the
 * leftover edges go to the shortest-path finder in one batch. Pattern costs count crossings only
 * against segments already in the list, so the routing order changes the result.
 */
package layout.routing;

import app.geom.BoundsRect;
import app.geom.Point;
import app.graph.Attribute;
import app.graph.NodeCursor;
import app.graph.Node;
import app.graph.Edge;
import app.layout.cost.PolylineRouter;
import layout.EdgeFlags;
import layout.GraphView;
import layout.PathFinder;
import layout.PortConstraintKeys;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes each edge by the cheapest of a few orthogonal patterns: straight, the two L shapes and
 * the two Z shapes (whose middle segment lies halfway between the nodes, moved by the pattern
 * offset). A pattern costs its length (one unit per ten pixels), the bend cost factor per bend,
 * the edge crossing cost per crossing with the edges routed before and the node crossing cost per
 * node it passes closer than the minimum distance. An edge whose cheapest pattern still passes a
 * node, or whose port constraints no pattern keeps, is routed by the shortest-path finder. The edges
 * that share an edge group with another go before all, by the shortest-path finder, which lets them
 * leave (enter) along their group's first edge.
 */
public class OrthogonalPatternPathFinder extends PathFinder {
  /**
   * Both defaults come from the shortest-path finder, so the two finders weigh bends and node
   * crossings alike unless the costs are changed.
   */
  private double bendCostFactor = OrthogonalShortestPathPathFinder.BEND_COST;
  private double nodeCrossingCost = OrthogonalShortestPathPathFinder.NODE_CROSSING_COST;
  /**
   * Added to both Z midpoints before snapping; with centres at x 0 and 100, an offset of 10 puts
   * the vertical middle segment at x 60.
   */
  private double patternOffset;

  public void route(GraphView graph, RoutingEdgeSettings settings) {
    List<Edge> edges = edgesToRoute(graph);
    // Short edges first: they have the fewest ways around.
    edges.sort((a, b) -> Double.compare(length(graph, a), length(graph, b)));
    List<Line2D> routed = new ArrayList<>();
    // Edges that share a group go first, along their group's first edge; the patterns count crossings with them.
    Set<Edge> grouped = new LinkedHashSet<>(grouped(graph, edges));
    if (!grouped.isEmpty()) {
      shortestPaths(graph, settings, new ArrayList<>(grouped));
      for (Edge e : grouped) {
        // The paths are read back from the graph after routing, so later patterns count crossings
        // with them.
        addLines(routed, points(PolylineRouter.pathPoints(graph, e)));
      }
    }
    List<Edge> rest = new ArrayList<>();
    for (Edge e : edges) {
      if (grouped.contains(e)) {
        continue;
      }
      List<Point> best = null;
      // The strict < below keeps the first of equally cheap patterns, so the order in patterns
      // breaks ties: straight vertical, straight horizontal, then the L shapes and the Z shapes.
      double bestCost = Double.POSITIVE_INFINITY;
      int bestNodes = 0;
      for (List<Point> p : patterns(graph, e, settings)) {
        if (!keepsPorts(graph, e, p)) {
          continue;
        }
        int nodes = nodeCrossings(graph, e, p);
        double cost = cost(p, routed) + nodes * nodeCrossingCost;
        if (cost < bestCost) {
          best = p;
          bestCost = cost;
          bestNodes = nodes;
        }
      }
      // Either no pattern kept the ports, or even the cheapest one passes a node, so the edge is
      // left for the shortest-path finder.
      if (best == null || bestNodes > 0) {
        rest.add(e);
        continue;
      }
      PolylineRouter.setPath(graph, e, best);
      // Added only once the path is set, so later edges count crossings with it.
      addLines(routed, best);
    }
    if (!rest.isEmpty()) {
      shortestPaths(graph, settings, rest);
    }
  }

  /** Routes the edges with the shortest-path finder, with this finder's distance, grid and costs. */
  private void shortestPaths(GraphView graph, RoutingEdgeSettings settings, List<Edge> edges) {
    // A fresh finder is made for each call and given this finder's minimum distance, grid and
    // crossing cost, so its own defaults do not apply.
    OrthogonalShortestPathPathFinder finder = new OrthogonalShortestPathPathFinder();
    finder.setMinimumDistance(getMinimumDistance());
    finder.setGridRouting(isGridRouting());
    finder.setGridSpacing(getGridSpacing());
    finder.setEdgeCrossingCost(getEdgeCrossingCost());
    finder.route(graph, settings, edges, bendCostFactor, nodeCrossingCost);
  }

  private static void addLines(List<Line2D> routed, List<Point> p) {
    // One segment for each consecutive pair, so a path of k points adds k - 1 segments.
    for (int i = 1; i < p.size(); i++) {
      routed.add(new Line2D.Double(p.get(i - 1).x, p.get(i - 1).y, p.get(i).x, p.get(i).y));
    }
  }

  /** The edges that share a source (target) group with another edge at the same node. */
  private static List<Edge> grouped(GraphView graph, List<Edge> edges) {
    // Counts how many edges carry each group key, with source and target keys in one map; a null
    // key means no group and is never counted.
    Map<List<Object>, Integer> sizes = new HashMap<>();
    for (Edge e : edges) {
      for (boolean source : new boolean[] {true, false}) {
        List<Object> group = PolylineRouter.groupKey(graph, e, source);
        if (group != null) {
          sizes.merge(group, 1, Integer::sum);
        }
      }
    }
    List<Edge> result = new ArrayList<>();
    for (Edge e : edges) {
      // An edge is grouped when either of its keys is shared by two or more edges; getOrDefault
      // gives 0 for a null or unseen key.
      if (sizes.getOrDefault(PolylineRouter.groupKey(graph, e, true), 0) > 1
          || sizes.getOrDefault(PolylineRouter.groupKey(graph, e, false), 0) > 1) {
        result.add(e);
      }
    }
    return result;
  }

  private static double length(GraphView graph, Edge e) {
    return Point.distance(graph.getAnchor(e.getSource()), graph.getAnchor(e.getTarget()));
  }

  /** The candidate paths from border to border. */
  private List<List<Point>> patterns(GraphView graph, Edge e, RoutingEdgeSettings settings) {
    BoundsRect s = graph.getBounds(e.getSource());
    BoundsRect t = graph.getBounds(e.getTarget());
    double sx = s.getCenterX(), sy = s.getCenterY(), tx = t.getCenterX(), ty = t.getCenterY();
    List<List<Point>> result = new ArrayList<>();
    // The straight vertical pattern exists only when the x ranges of the two boxes overlap. For
    // ranges 0–40 and 30–100 the line runs at x 35, or at x 40 on a 10 pixel grid.
    double lo = Math.max(s.getMinX(), t.getMinX()), hi = Math.min(s.getMaxX(), t.getMaxX());
    if (lo <= hi) {
      double x = snap((lo + hi) / 2, lo, hi);
      result.add(points(x, sy, x, ty));
    }
    lo = Math.max(s.getMinY(), t.getMinY());
    hi = Math.min(s.getMaxY(), t.getMaxY());
    if (lo <= hi) {
      double y = snap((lo + hi) / 2, lo, hi);
      result.add(points(sx, y, tx, y));
    }
    // The L shapes, horizontal first and then vertical first, each bend at the corner formed by
    // the two centres.
    result.add(points(sx, sy, tx, sy, tx, ty));
    result.add(points(sx, sy, sx, ty, tx, ty));
    // The middles of the Z patterns, snapped only to grid lines within the span between the
    // centres.
    double mx = snap((sx + tx) / 2 + patternOffset, Math.min(sx, tx), Math.max(sx, tx));
    double my = snap((sy + ty) / 2 + patternOffset, Math.min(sy, ty), Math.max(sy, ty));
    result.add(points(sx, sy, mx, sy, mx, ty, tx, ty));
    result.add(points(sx, sy, sx, my, tx, my, tx, ty));
    // PolylineRouter.clip cuts each path at the source box and the target box, then interior
    // points equal to a neighbour are dropped. The walk runs backwards so that removing index i
    // leaves the lower indices valid, and the end points are never removed.
    for (List<Point> p : result) {
      PolylineRouter.clip(p, s, false);
      PolylineRouter.clip(p, t, true);
      for (int i = p.size() - 2; i > 0; i--) {
        if (p.get(i).equals(p.get(i - 1)) || p.get(i).equals(p.get(i + 1))) {
          p.remove(i);
        }
      }
    }
    return result;
  }

  /** The value moved to the nearest grid line between lo and hi, if grid routing is on and there is one. */
  private double snap(double v, double lo, double hi) {
    if (!isGridRouting() || getGridSpacing() <= 0) {
      return v;
    }
    // Falls back to v when the nearest grid line is outside [lo, hi]: with spacing 10, v 32.5, lo
    // 31 and hi 34, the line at 30 is rejected.
    double g = Math.round(v / getGridSpacing()) * getGridSpacing();
    return g >= lo && g <= hi ? g : v;
  }

  private static List<Point> points(double... xy) {
    List<Point> p = new ArrayList<>();
    for (int i = 0; i < xy.length; i += 2) {
      p.add(new Point(xy[i], xy[i + 1]));
    }
    return p;
  }

  private double cost(List<Point> p, List<Line2D> routed) {
    double cost = 0;
    for (int i = 1; i < p.size(); i++) {
      Point a = p.get(i - 1), b = p.get(i);
      // Manhattan length in tens of pixels, so a 100 by 50 L shape adds 15.
      cost += (Math.abs(b.x - a.x) + Math.abs(b.y - a.y)) / 10;
      for (Line2D l : routed) {
        // Each routed segment that this segment meets adds the crossing cost once;
        // Line2D.intersectsLine also counts segments that only touch.
        if (l.intersectsLine(a.x, a.y, b.x, b.y)) {
          cost += getEdgeCrossingCost();
        }
      }
    }
    // Bends are the interior points, so the L shape above costs 15 + bendCostFactor when it
    // crosses nothing; this count depends on patterns having removed the duplicate points.
    return cost + (p.size() - 2) * bendCostFactor;
  }

  /** The nodes other than the ends that the path passes closer than the minimum distance. */
  private int nodeCrossings(GraphView graph, Edge e, List<Point> p) {
    // The minimum distance less a tiny margin, so a path lying exactly at that distance from a box
    // is not counted; the margin is never negative.
    double d = Math.max(0, getMinimumDistance() - 1e-6);
    int count = 0;
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      Node n = c.current();
      if (n == e.getSource() || n == e.getTarget()) {
        continue;
      }
      BoundsRect b = graph.getBounds(n);
      for (int i = 1; i < p.size(); i++) {
        if (new Line2D.Double(p.get(i - 1).x, p.get(i - 1).y, p.get(i).x, p.get(i).y)
            .intersects(b.getX() - d, b.getY() - d, b.getWidth() + 2 * d, b.getHeight() + 2 * d)) {
          count++;
          // Each node counts once, however many segments pass it.
          break;
        }
      }
    }
    return count;
  }

  /** Whether the path leaves and enters the nodes by the sides the port constraints ask for. */
  private static boolean keepsPorts(GraphView graph, Edge e, List<Point> p) {
    // The source side is judged by the first segment and the target side by the last one, each
    // read from its end point towards the next point.
    return keeps(graph, e, PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, p.get(0), p.get(1))
        && keeps(graph, e, PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, p.get(p.size() - 1), p.get(p.size() - 2));
  }

  private static boolean keeps(GraphView graph, Edge e, Object key, Point end, Point next) {
    Attribute a = graph.getAttribute(key);
    EdgeFlags f = a != null ? (EdgeFlags) a.get(e) : null;
    if (f == null) {
      return true;
    }
    if (f.isBlocked()) {
      // A blocked end keeps its point, which no pattern is made for.
      return false;
    }
    // A set side is kept when the segment leaves the end in that direction: for a top constraint
    // the next point must have a smaller y, and for a right constraint a larger x.
    return f.isUnset() || f.isTop() && next.y < end.y || f.isBottom() && next.y > end.y
        || f.isLeft() && next.x < end.x || f.isRight() && next.x > end.x;
  }

  public double getBendCostFactor() {
    return bendCostFactor;
  }

  public void setBendCostFactor(double bendCostFactor) {
    this.bendCostFactor = bendCostFactor;
  }

  public double getNodeCrossingCost() {
    return nodeCrossingCost;
  }

  public void setNodeCrossingCost(double nodeCrossingCost) {
    this.nodeCrossingCost = nodeCrossingCost;
  }

  public void setPatternOffset(double patternOffset) {
    this.patternOffset = patternOffset;
  }
}
