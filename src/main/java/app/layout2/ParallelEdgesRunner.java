/*
 * Finds groups of edges that join the same two nodes and fans each group out beside one master
 * edge. run collects the in-scope edges that are not self-loops into groups keyed by their end
 * node indices. layoutGroup then picks the master, works out a line distance and, for every other
 * edge, takes a shifted copy of the master's path from offset and writes it back with setPath.
 * path and setPath convert between the layout edge's center-relative ports plus absolute bends and
 * one list of absolute points, so offset works on plain geometry.
 */
package app.layout2;

import app.graph.Attribute;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.table.LayoutEdge;
import app.table.Graph;
import app.table.LayoutNode;
import layout.GraphView;
import layout.LayoutRunner;
import layout.ParallelEdgeOptions;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out the parallel edges of the provider's graph: the edges between the same two nodes (in
 * the same direction, if the options say so) in the scope of SELECTED_EDGES_KEY form a group; the
 * group's master (the first edge marked under MASTER_EDGES_KEY, else its first edge) keeps its
 * path and the others get paths beside it, alternately on either side at growing distances.
 */
class ParallelEdgesRunner extends LayoutRunner {
  private final ParallelEdges provider;

  ParallelEdgesRunner(ParallelEdges provider) {
    this.provider = provider;
  }

  protected Object createOptions() {
    return new ParallelEdgeOptions();
  }

  protected void run(GraphView view) {
    ParallelEdgeOptions options = (ParallelEdgeOptions) getOptions();
    Graph graph = provider.getGraph();
    Attribute scope = graph.getAttribute(ParallelEdgeOptions.SELECTED_EDGES_KEY);
    Attribute masters = graph.getAttribute(ParallelEdgeOptions.MASTER_EDGES_KEY);
    // Insertion order keeps the groups, and the edges inside each, in the order the cursor yields
    // them, so the default master and the offsets are repeatable.
    Map<List<Integer>, List<Edge>> groups = new LinkedHashMap<>();
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      Edge e = c.current();
      // A missing scope attribute puts every edge in scope, but self-loops never join a group.
      if (e.isSelfLoop() || scope != null && !scope.getBool(e)) {
        continue;
      }
      int s = e.getSource().index();
      int t = e.getTarget().index();
      // When direction is ignored, the smaller index goes first, so edges 5→3 and 3→5 both get the
      // key [3, 5]; with direction on they stay apart.
      List<Integer> key = options.isConsiderEdgeDirection() || s < t ? List.of(s, t) : List.of(t, s);
      groups.computeIfAbsent(key, k -> new ArrayList<>()).add(e);
    }
    for (List<Edge> group : groups.values()) {
      if (group.size() > 1) {
        layoutGroup(graph, group, masters, options);
      }
    }
  }

  private void layoutGroup(Graph graph, List<Edge> group, Attribute masters, ParallelEdgeOptions options) {
    // The first edge of the group is the master unless an edge is marked; then the first marked
    // edge, checked in order, wins.
    Edge master = group.get(0);
    for (Edge e : group) {
      if (masters != null && masters.getBool(e)) {
        master = e;
        break;
      }
    }
    List<Point2D> path = path(graph, master);
    double distance = options.getLineDistance();
    // The adaptive distance is capped so the whole fan fits the smallest side of either end node:
    // nodes of 30×40 and 60×20 give room 20, and a group of 4 caps a distance of 10 at 5.
    if (options.isAdaptiveLineDistance()) {
      LayoutNode s = graph.getLayoutNode(master.getSource());
      LayoutNode t = graph.getLayoutNode(master.getTarget());
      double room = Math.min(Math.min(s.getWidth(), s.getHeight()), Math.min(t.getWidth(), t.getHeight()));
      distance = Math.min(distance, room / group.size());
    }
    int k = 0;
    for (Edge e : group) {
      if (e == master) {
        continue;
      }
      k++;
      // (k + 1) / 2 is integer division, so k = 1, 2, 3, 4 give d, −d, 2d, −2d: the edges
      // alternate sides and move one distance further out every second edge.
      double offset = (k + 1) / 2 * distance * (k % 2 == 1 ? 1 : -1);
      List<Point2D> points = offset(path, offset, options.isJoinsEnds() ? options.getJoinDistance() : -1);
      // The shifted path runs from the master's source, so an edge pointing the other way gets its
      // points reversed to start at its own source, while keeping the same geometric side.
      if (e.getSource() != master.getSource()) {
        Collections.reverse(points);
      }
      setPath(graph, e, points);
    }
  }

  /** The edge's path: source port, bends, target port (absolute). */
  static List<Point2D> path(Graph graph, Edge e) {
    LayoutEdge r = graph.edgeOf(e);
    LayoutNode s = graph.getLayoutNode(e.getSource());
    LayoutNode t = graph.getLayoutNode(e.getTarget());
    List<Point2D> points = new ArrayList<>();
    points.add(new Point2D.Double(s.getCenterX() + r.getSourcePoint().getX(), s.getCenterY() + r.getSourcePoint().getY()));
    for (int i = 0; i < r.bendCount(); i++) {
      points.add(new Point2D.Double(r.getBend(i).getX(), r.getBend(i).getY()));
    }
    points.add(new Point2D.Double(t.getCenterX() + r.getTargetPoint().getX(), t.getCenterY() + r.getTargetPoint().getY()));
    return points;
  }

  static void setPath(Graph graph, Edge e, List<Point2D> points) {
    LayoutEdge r = graph.edgeOf(e);
    LayoutNode s = graph.getLayoutNode(e.getSource());
    LayoutNode t = graph.getLayoutNode(e.getTarget());
    // This is the inverse of path: the first and last points become ports relative to the end
    // nodes' centers, and every point between them becomes a bend, so the list needs at least two
    // points.
    Point2D first = points.get(0);
    Point2D last = points.get(points.size() - 1);
    r.setSourcePoint(first.getX() - s.getCenterX(), first.getY() - s.getCenterY());
    r.setTargetPoint(last.getX() - t.getCenterX(), last.getY() - t.getCenterY());
    r.clearBends();
    for (int i = 1; i < points.size() - 1; i++) {
      r.addBend(points.get(i).getX(), points.get(i).getY());
    }
  }

  /**
   * The path moved sideways by the offset (to the left of its direction for a positive offset),
   * corners mitred. With a join distance of 0 or more, the ends stay and the path leaves them over
   * that distance along the first and last segments.
   */
  static List<Point2D> offset(List<Point2D> path, double offset, double join) {
    // The path needs at least two points, because normals holds one entry per segment and the last
    // index read is n − 2.
    int n = path.size();
    double[][] normals = new double[n - 1][];
    for (int i = 0; i < n - 1; i++) {
      double dx = path.get(i + 1).getX() - path.get(i).getX();
      double dy = path.get(i + 1).getY() - path.get(i).getY();
      double len = Math.hypot(dx, dy);
      // Each entry holds the unit normal (dy, −dx) followed by the unit direction (dx, dy); a
      // zero-length segment gets all zeros and adds nothing to its neighbours' mean normal.
      normals[i] = len == 0 ? new double[] {0, 0, 0, 0} : new double[] {dy / len, -dx / len, dx / len, dy / len};
    }
    List<Point2D> result = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      double[] a = normals[Math.max(0, i - 1)];
      double[] b = normals[Math.min(n - 2, i)];
      double nx = a[0] + b[0];
      double ny = a[1] + b[1];
      double len = Math.hypot(nx, ny);
      // the mitre: along the mean normal, lengthened by 1 / cos of half the turn
      double cos = len == 0 ? 0 : (nx * b[0] + ny * b[1]) / len;
      // For a right-angle turn with normals (0, −1) and (1, 0), len is √2, cos is 1/√2 and scale
      // equals the offset, so the corner moves by (offset, −offset); a straight run gives cos 1. A
      // full U-turn cancels the normals, so the point stays.
      double scale = cos == 0 ? 0 : offset / cos / len;
      Point2D p = path.get(i);
      result.add(new Point2D.Double(p.getX() + nx * scale, p.getY() + ny * scale));
    }
    // With a join, the end points are replaced by points join along the first and last segments
    // and offset sideways, and the original ends are put back outside them, so a two-point path
    // becomes four points.
    if (join >= 0) {
      double[] f = normals[0];
      double[] l = normals[n - 2];
      Point2D start = path.get(0);
      Point2D end = path.get(n - 1);
      result.set(0, new Point2D.Double(start.getX() + f[2] * join + f[0] * offset,
          start.getY() + f[3] * join + f[1] * offset));
      result.set(n - 1, new Point2D.Double(end.getX() - l[2] * join + l[0] * offset,
          end.getY() - l[3] * join + l[1] * offset));
      result.add(0, start);
      result.add(end);
    }
    return result;
  }
}
