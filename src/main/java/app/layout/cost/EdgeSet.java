/*
 * Keeps, for one edge being routed, its earlier sketch split by orientation and the grid steps
 * that routes have taken. The own Steps belong to this edge alone, while others is passed in and
 * shared by all edges. addRoute and removeRoute keep the two in step: a route is added to both,
 * and removal clears own and takes this edge out of the shared set. getConflicts finds steps lying
 * too close beside a candidate step, and getRoutesBetween tells whether a step follows the sketch.
 */
package app.layout.cost;

import app.graph.Edge;
import layout.SketchSegment;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the router knows about one edge: the segments of its sketch (the path it had before),
 * split into horizontal (true) and vertical (false) ones, and the steps of the routes taken so far:
 * its own (true) and those of the other edges (false).
 */
public class EdgeSet {
  private final Edge edge;
  private final List<SketchSegment> horizontal = new ArrayList<>();
  private final List<SketchSegment> vertical = new ArrayList<>();
  private final Steps own;
  private final Steps others;

  EdgeSet(Edge edge, double[] sketch, Steps others, double minDistance) {
    this.edge = edge;
    this.others = others;
    // Own steps are checked against minDistance.
    this.own = new Steps(minDistance);
    // The sketch is flat x, y pairs, so k points give k - 1 segments: six values are three points
    // and two segments. Fewer than four values give no segments, and an odd last value is ignored.
    int n = sketch.length / 2 - 1;
    for (int i = 0; i < n; i++) {
      double x1 = sketch[2 * i], y1 = sketch[2 * i + 1], x2 = sketch[2 * i + 2], y2 = sketch[2 * i + 3];
      // A zero-length segment has no direction and is skipped.
      if (x1 == x2 && y1 == y2) {
        continue;
      }
      // The last flag says whether the whole sketch is a single segment.
      SketchSegment r = new SketchSegment(x1, y1, x2, y2, n == 1);
      // A slanted segment belongs to both lists.
      if (y1 == y2 || r.getLevel() == SketchSegment.SLANTED) {
        horizontal.add(r);
      }
      if (x1 == x2 || r.getLevel() == SketchSegment.SLANTED) {
        vertical.add(r);
      }
    }
  }

  /**
   * Returns the live lists, not copies.
   */
  public List getRoutes(boolean horizontal) {
    return horizontal ? this.horizontal : vertical;
  }

  /** The sketch segments of the edge if it has bends, else none. */
  public List getComplexRoutes(boolean horizontal) {
    List result = new ArrayList();
    for (SketchSegment r : horizontal ? this.horizontal : vertical) {
      // Keeps only segments that are not straight, in a new list on each call.
      if (!r.isStraight()) {
        result.add(r);
      }
    }
    return result;
  }

  /** The sketch segments that run through both cell points, that is the step follows the sketch. */
  public Collection getRoutesBetween(NodeData from, NodeData to, EdgeInfo info, boolean horizontal) {
    List result = new ArrayList();
    for (SketchSegment r : horizontal ? this.horizontal : vertical) {
      Line2D l = r.getLine();
      // Both cells must lie on the segment within 1e-6.
      if (l.ptSegDist(from.getX(), from.getY()) < 1e-6 && l.ptSegDist(to.getX(), to.getY()) < 1e-6) {
        result.add(r);
      }
    }
    return result;
  }

  /** The geometry of a sketch segment. */
  public Shape getPath(SketchSegment segment, boolean horizontal) {
    return segment.getLine();
  }

  public Collection getEntries(boolean own) {
    // own selects this edge's steps; otherwise it selects the shared steps of all routed edges,
    // which also hold this edge's entries.
    return (own ? this.own : others).all;
  }

  /** A step of this edge from one cell to the next; not recorded until added. */
  public Step createEntry(NodeData from, NodeData to, EdgeInfo info, boolean own) {
    return new Step(edge, from, to, own);
  }

  /** The recorded steps (of this edge if the step is marked own, else of the others) too close beside it. */
  public Collection getConflicts(Step step) {
    // An own step is checked against this edge's own steps, and any other step against the shared
    // set.
    return (step.own ? own : others).near(step);
  }

  /** Records the steps of this edge's route and makes them known to the others. */
  void addRoute(List<NodeData> cells) {
    // A route of k cells yields k - 1 steps, each recorded twice: as own here and as not-own in
    // the shared set. When rerouting, call removeRoute first, or the old steps stay and count as
    // conflicts.
    for (int i = 1; i < cells.size(); i++) {
      own.add(new Step(edge, cells.get(i - 1), cells.get(i), true));
      others.add(new Step(edge, cells.get(i - 1), cells.get(i), false));
    }
  }

  /** Forgets the steps of this edge's route. */
  void removeRoute() {
    own.clear();
    // Clearing own is enough for this edge's steps; the shared set must be filtered by edge, since
    // other edges' steps live there too.
    others.removeAll(edge);
  }

  /** A move between two neighbouring cells. */
  public static class Step {
    final Edge edge;
    final boolean own;
    final boolean horizontal;
    final double position;
    final double min;
    final double max;

    Step(Edge edge, NodeData from, NodeData to, boolean own) {
      this.edge = edge;
      this.own = own;
      // Equal y makes the step horizontal, so a step between identical cells counts as horizontal
      // with zero length.
      horizontal = from.getY() == to.getY();
      // Position is the coordinate across the step, and min and max bound it along its line: cells
      // (2, 5) and (9, 5) give position 5, min 2 and max 9.
      position = horizontal ? from.getY() : from.getX();
      min = horizontal ? Math.min(from.getX(), to.getX()) : Math.min(from.getY(), to.getY());
      max = horizontal ? Math.max(from.getX(), to.getX()) : Math.max(from.getY(), to.getY());
    }
  }

  /** Steps by orientation and position. */
  static class Steps {
    private final double distance;
    /**
     * Groups steps by position for each orientation, so near can fetch a window of positions
     * without scanning every step.
     */
    private final TreeMap<Double, List<Step>> h = new TreeMap<>();
    private final TreeMap<Double, List<Step>> v = new TreeMap<>();
    /**
     * Every step in the order it was added, as returned by getEntries.
     */
    final List<Step> all = new ArrayList<>();

    Steps(double distance) {
      this.distance = distance;
    }

    void add(Step s) {
      (s.horizontal ? h : v).computeIfAbsent(s.position, k -> new ArrayList<>()).add(s);
      all.add(s);
    }

    void clear() {
      h.clear();
      v.clear();
      all.clear();
    }

    void removeAll(Edge edge) {
      for (TreeMap<Double, List<Step>> m : List.of(h, v)) {
        for (List<Step> l : m.values()) {
          l.removeIf(s -> s.edge == edge);
        }
      }
      all.removeIf(s -> s.edge == edge);
    }

    /**
     * The parallel steps of other edges (or, for own steps, of other places of the same edge)
     * that overlap the step lengthwise and lie closer than the distance: an overlap on the same
     * line counts too.
     */
    List<Step> near(Step s) {
      List<Step> result = new ArrayList<>();
      TreeMap<Double, List<Step>> m = s.horizontal ? h : v;
      // The floor keeps the window non-empty when distance is 0, so steps at the same position are
      // still found.
      double d = Math.max(distance, 1e-6);
      // Both ends of the window are exclusive, so with distance 10 a step exactly 10 away is not
      // near.
      for (Map.Entry<Double, List<Step>> e : m.subMap(s.position - d, false, s.position + d, false).entrySet()) {
        for (Step o : e.getValue()) {
          boolean same = o.position == s.position && o.min == s.min && o.max == s.max;
          // Ends that only touch do not overlap, so [0, 5] and [5, 9] are not near. Another edge's
          // step counts on any line in the window; a step of the same edge counts only at a
          // different position.
          if (o.min < s.max && s.min < o.max && (o.edge != s.edge || !same && o.position != s.position)) {
            result.add(o);
          }
        }
      }
      return result;
    }
  }
}
