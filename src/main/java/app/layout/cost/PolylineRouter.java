/*
 * Routes every movable edge that is not a self-loop as an A* search over a rectilinear grid, then
 * turns the chosen cell paths into point lists. route drives everything. buildGrid fills xs, ys,
 * cells and nearCorners. routeEdge runs search for each edge, and register records the path in the
 * cells, in routes and in the context's edge sets, where the cost terms see it while later edges
 * are routed. Optional rounds unregister marked edges and route them again. geometry,
 * orderChannels and cutCorners then build the points that setPath writes. The fields carry state
 * across these calls, and clear empties them.
 */
package app.layout.cost;

import app.base.EdgeList;
import app.geom.BoundsRect;
import app.geom.LineSegment;
import app.geom.Point;
import app.graph.Attribute;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.ObjectMap;
import app.graph.PointList;
import app.layout.Side;
import app.util.MapFactory;
import layout.EdgeFlags;
import layout.GraphView;
import layout.NodeLabelMargins;
import layout.Layouter;
import layout.PortConstraintKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeSet;

/**
 * The polyline edge router. It lays a grid over the graph whose lines run through the node
 * centres, at the minimal distance around the nodes and between them, and finds for each edge the
 * cheapest path of grid steps from its source to its target (A*). A step costs its length (one unit
 * per {@link #LENGTH_UNIT} pixels), the bend penalty when it turns, and what the cost terms charge
 * for it: crossings, node crossings, closeness to nodes, groups and other edges. Paths keep the
 * minimal node to edge distance from the nodes that aren't their ends where they can, and never run
 * through such a node; the edges of one source (target) group leave (enter) along the first (last)
 * segment of the group's first routed edge. Edges are routed
 * in the order of {@link EdgeRankComparator}; edges that {@link RerouteCallback} marks are routed
 * again once all are known. At last the paths are cut at the node borders, the pieces of edges
 * that share a channel are spread apart in the order of an {@link EdgeOrderGraph} and, for
 * polyline routing, the bends are cut by slanted segments. The penalty settings' group distance,
 * crossing weight and node weight hold the minimal node corner distance and the minimal first and
 * last segment lengths, as the router options set them.
 */
public class PolylineRouter implements Layouter, RouterDelegate, Attachable {
  /** Pixels of edge length that cost one unit. */
  static final double LENGTH_UNIT = 10;
  /**
   * At most two rounds of marking and rerouting; a round that marks nothing ends rerouting early.
   */
  private static final int REROUTE_ROUNDS = 2;
  /**
   * Cap on the grid lines per axis from a user grid: addGridLines doubles the spacing until the
   * span holds at most this many steps. Example: a span of 10000 with spacing 10 is 1000 steps, so
   * the spacing becomes 20 (500 steps), then 40 (250 steps).
   */
  private static final int MAX_LINES = 400;
  /**
   * Kept in a field because values() returns a new array on every call, and search walks the sides
   * for every expanded cell.
   */
  private static final Side[] SIDES = Side.values();
  /** The group of the first pieces of the paths, which have no segment: they come before all. */
  private static final GroupRef FIRST_PIECE = new GroupRef(-1);

  private final LayoutConfig config;
  private final List<RoutingListener> listeners = new ArrayList<>();
  /**
   * Created anew in doLayout; the cost terms and the edge sets read the current request and the
   * recorded paths through it.
   */
  private RouteContext context;
  private GraphView graph;
  private BoundsRect bounds;
  /**
   * Sorted grid line positions with near duplicates merged; a cell's column and row index into
   * these, and lower and nearest binary-search them.
   */
  private double[] xs;
  private double[] ys;
  /**
   * Indexed by column and then row; null until buildGrid runs and again after clear, which
   * getRoutesIn checks.
   */
  private NodeData[][] cells;
  private List<PenaltyBase> terms;
  /**
   * The cell path of every routed edge in the order the edges were first routed; the reroute sweep
   * and the final geometry follow this order.
   */
  private final Map<Edge, List<Route>> routes = new LinkedHashMap<>();
  /**
   * Maps group ids from the settings to GroupRef numbers, handed out from 0 in first-seen order.
   */
  private final Map<Object, GroupRef> groups = new HashMap<>();
  /**
   * The nodes handed in by route, used by the node tests in cutCorners and in channel spreading.
   */
  private final List<RoutedNode> routedNodes = new ArrayList<>();
  /** The first routed edge of each source (target) group, by end, end node and group. */
  private final Map<List<Object>, Edge> leaders = new HashMap<>();
  /** Per edge, the leaders whose first (last) segment its path shares: source, target. */
  private final Map<Edge, Edge[]> follows = new HashMap<>();
  /** Cells closer to a node corner than the minimal node corner distance: no bend there. */
  private final java.util.Set<NodeData> nearCorners = new java.util.HashSet<>();

  public PolylineRouter(LayoutConfig config) {
    this.config = config;
  }

  public void addListener(RoutingListener listener) {
    listeners.add(listener);
  }

  public void removeListener(RoutingListener listener) {
    listeners.remove(listener);
  }

  /** Routes the edges in the configured scope. */
  public void doLayout(GraphView graph) {
    this.graph = graph;
    // A fresh context per layout, so the per-edge paths and edge sets of an earlier run do not
    // carry over; the other fields are reset only by clear.
    context = new RouteContext(graph, config);
    RoutingManager manager = new RoutingManager(this);
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      manager.addRoutedNode(graph.getBounds(c.current()), c.current());
    }
    manager.run(context);
    manager.finish();
  }

  public void route(List routedNodes, BoundsRect area) {
    bounds = area;
    this.routedNodes.addAll(routedNodes);
    // The time limit is checked only between edges, so one slow search can run past it. Edges not
    // reached keep their present path, since only edges in routes get a new one.
    long start = System.currentTimeMillis();
    long limit = config.maxDuration();
    buildGrid();
    terms = Arrays.asList(new CrossingPenalty(), new GroupDistancePenalty(), new BendNodeDistancePenalty(),
        new EdgeDistancePenalty(), new MinEdgeDistancePenalty(), new NodeCrossingPenalty());
    // Each term gets the context and its prepareLayout before any edge is routed; reset at the end
    // of route releases them again.
    for (PenaltyBase term : terms) {
      term.setContext(context);
      term.prepareLayout(new LayoutEvent(context));
    }
    List<Edge> edges = new ArrayList<>();
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      Edge e = c.current();
      // Fixed edges keep their path and self-loops are never routed; neither takes part in
      // rerouting, which looks only at edges in this list.
      if (!Settings.isFixed(context.getSettings(), e) && !e.isSelfLoop()) {
        edges.add(e);
      }
    }
    // The order matters: later edges pay for crossing and nearing the edges already routed, and
    // the first routed edge of a group fixes the group's shared end segment.
    edges.sort(new EdgeRankComparator(graph, context));
    for (Edge e : edges) {
      if (System.currentTimeMillis() - start > limit) {
        break;
      }
      routeEdge(e);
    }
    if (config.enableRerouting()) {
      for (int round = 0; round < REROUTE_ROUNDS; round++) {
        // Each round marks edges against the present routes, then removes and routes them again
        // one at a time, so each new search sees the others' current paths.
        EdgeList marked = markForRerouting();
        if (marked.isEmpty()) {
          break;
        }
        List<Edge> again = new ArrayList<>();
        for (EdgeCursor c = marked.edges(); c.isValid(); c.next()) {
          again.add(c.current());
        }
        // Edges that share an end segment with a rerouted edge follow it; a group's first edge was
        // routed before the others, so in routing order it is rerouted first.
        for (Edge e : edges) {
          Edge[] f = follows.get(e);
          if (f != null && !again.contains(e) && (again.contains(f[0]) || again.contains(f[1]))) {
            again.add(e);
          }
        }
        // Sorting by position in edges restores the routing order; edges.indexOf is a linear scan,
        // so this sort grows with the square of the edge count.
        again.sort((a, b) -> edges.indexOf(a) - edges.indexOf(b));
        for (Edge e : again) {
          if (System.currentTimeMillis() - start > limit) {
            break;
          }
          // The edge's old segments must leave the cells first, or the new search would pay for
          // crossing and nearing its own old path.
          unregister(e);
          routeEdge(e);
        }
      }
    }
    Map<Edge, List<Point>> paths = new LinkedHashMap<>();
    for (Edge e : routes.keySet()) {
      paths.put(e, geometry(e, routes.get(e)));
    }
    // With a grid set, the pieces stay on their grid lines and channels are not spread.
    if (config.gridSettings() == null) {
      orderChannels(paths);
    }
    for (Edge e : paths.keySet()) {
      setPath(graph, e, cutCorners(paths.get(e)));
    }
    for (PenaltyBase term : terms) {
      term.reset();
    }
  }

  // ---- grid ----

  private void buildGrid() {
    double d = config.nodeEdgeDistance();
    // ed is at least 1 so the 4 * ed and 2 * ed thresholds below stay positive even with a zero
    // edge distance.
    double ed = Math.max(1, config.penaltySettings().getEdgeDistance());
    PenaltySettings ps = config.penaltySettings();
    // TreeSets sort and drop exact duplicates; clean later merges values less than half a pixel
    // apart.
    TreeSet<Double> x = new TreeSet<>();
    TreeSet<Double> y = new TreeSet<>();
    x.add(bounds.getMinX());
    x.add(bounds.getMaxX());
    y.add(bounds.getMinY());
    y.add(bounds.getMaxY());
    GridSettings grid = config.gridSettings();
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      BoundsRect b = obstacle(c.current(), 0);
      x.add(b.getCenterX());
      y.add(b.getCenterY());
      if (grid == null) {
        for (double off : new double[] {d, Math.max(d, ps.getCrossingWeight()),
            Math.max(d, ps.getNodeWeight())}) {
          x.add(b.getMinX() - off);
          x.add(b.getMaxX() + off);
          y.add(b.getMinY() - off);
          y.add(b.getMaxY() + off);
        }
        // Lines beside the centre let edges leave a node apart from each other.
        if (b.getWidth() > 4 * ed) {
          // Example: a node 100 wide with ed 10 is wider than 40, so it gets x lines at its centre
          // minus and plus 10.
          x.add(b.getCenterX() - ed);
          x.add(b.getCenterX() + ed);
        }
        if (b.getHeight() > 4 * ed) {
          y.add(b.getCenterY() - ed);
          y.add(b.getCenterY() + ed);
        }
      }
    }
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      // Fixed port points become lines so the search can start and end exactly on them.
      for (Point p : new Point[] {fixedPort(c.current(), true), fixedPort(c.current(), false)}) {
        if (p != null) {
          x.add(p.x);
          y.add(p.y);
        }
      }
    }
    if (grid != null) {
      addGridLines(x, bounds.getMinX(), bounds.getMaxX(), grid.getX(), grid.getSpacing());
      addGridLines(y, bounds.getMinY(), bounds.getMaxY(), grid.getY(), grid.getSpacing());
    } else {
      // Each gap wider than twice the edge distance gets one middle line in a single pass over a
      // copy; the two halves are not split again. Example: with ed 10, a gap from 0 to 100 gets a
      // line at 50.
      addMiddles(x, 2 * ed);
      addMiddles(y, 2 * ed);
    }
    xs = clean(x);
    ys = clean(y);
    // One BlockTester is shared by all cells.
    BlockTester tester = new BlockTester(config.penaltySettings().getEdgeDistance());
    cells = new NodeData[xs.length][ys.length];
    for (int i = 0; i < xs.length; i++) {
      for (int j = 0; j < ys.length; j++) {
        // A cell's span reaches halfway to each neighbouring line and stops at its own line on the
        // outermost lines. Example: xs 0, 20, 60 give column 1 the x span 10 to 40, and column 0
        // the span 0 to 10.
        cells[i][j] = new NodeData(i, j, xs[i], ys[j], i > 0 ? (xs[i - 1] + xs[i]) / 2 : xs[i],
            i + 1 < xs.length ? (xs[i] + xs[i + 1]) / 2 : xs[i], j > 0 ? (ys[j - 1] + ys[j]) / 2 : ys[j],
            j + 1 < ys.length ? (ys[j] + ys[j + 1]) / 2 : ys[j], tester);
      }
    }
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      Node n = c.current();
      boolean group = context.getGroupModel().isGroup(n);
      // CELL_NODES and NODE_ZONES (bounds grown by d) leave out grid points on the border;
      // NEAR_NODES and the group lists take them in. A non-group child files its parent under
      // GROUP_PARENTS, while a group's own parent is not filed.
      addToCells(obstacle(n, 0), PenaltyKeys.CELL_NODES, n, true);
      addToCells(obstacle(n, d), PenaltyKeys.NEAR_NODES, n, false);
      addToCells(obstacle(n, d), PenaltyKeys.NODE_ZONES, n, true);
      if (group) {
        addToCells(obstacle(n, 0), PenaltyKeys.GROUP_NODES, n, false);
      } else if (context.getGroupModel().getParent(n) != null) {
        addToCells(obstacle(n, 0), PenaltyKeys.GROUP_PARENTS, context.getGroupModel().getParent(n), false);
      }
      // Grid points strictly within the group distance r of a corner of the plain node bounds,
      // without label margins, become near-corner cells. Example: r 10 and corner (100, 100): the
      // point (106, 106) lies about 8.5 away and is marked, while (108, 108) at about 11.3 is not.
      double r = ps.getGroupDistance();
      BoundsRect b = graph.getBounds(n);
      for (double cx : new double[] {b.getMinX(), b.getMaxX()}) {
        for (double cy : new double[] {b.getMinY(), b.getMaxY()}) {
          for (int i = lower(xs, cx - r); i < xs.length && xs[i] <= cx + r; i++) {
            for (int j = lower(ys, cy - r); j < ys.length && ys[j] <= cy + r; j++) {
              if (Math.hypot(xs[i] - cx, ys[j] - cy) < r) {
                nearCorners.add(cells[i][j]);
              }
            }
          }
        }
      }
    }
  }

  /** The node bounds with the label margins if labels count, grown by the distance. */
  private BoundsRect obstacle(Node node, double distance) {
    BoundsRect b = graph.getBounds(node);
    // Label margins widen the box only when node labels are considered; the distance then grows
    // every side by the same amount.
    NodeLabelMargins l = config.considerNodeLabels() ? NodeLabelMargins.forNode(graph, node) : new NodeLabelMargins(0, 0, 0, 0);
    return new BoundsRect(b.getX() - l.left - distance, b.getY() - l.top - distance,
        b.getWidth() + l.left + l.right + 2 * distance, b.getHeight() + l.top + l.bottom + 2 * distance);
  }

  /** Adds the value to the cells inside the rectangle; strict leaves out the cells on its border. */
  private void addToCells(BoundsRect r, Object key, Object value, boolean strict) {
    // strict moves both limits 1e-6 inward, so a grid line exactly on the border is left out;
    // otherwise they move 1e-6 outward and take it in. Example: a box with minX 90 includes a line
    // at 90 only when not strict.
    double eps = strict ? 1e-6 : -1e-6;
    for (int i = lower(xs, r.getMinX() + eps); i < xs.length && xs[i] <= r.getMaxX() - eps; i++) {
      for (int j = lower(ys, r.getMinY() + eps); j < ys.length && ys[j] <= r.getMaxY() - eps; j++) {
        cells[i][j].addData(key, value);
      }
    }
  }

  /** The index of the first value not below v. */
  private static int lower(double[] values, double v) {
    int i = Arrays.binarySearch(values, v);
    // Arrays.binarySearch returns minus the insertion point minus one when v is absent, and -i - 1
    // recovers that point. Example: values 0, 10, 20 and v 15 give -3, so 2. A v above all values
    // gives values.length.
    return i >= 0 ? i : -i - 1;
  }

  private static void addGridLines(TreeSet<Double> set, double min, double max, double origin, double spacing) {
    double s = spacing(spacing);
    while ((max - min) / s > MAX_LINES) {
      s *= 2;
    }
    // Lines sit at origin + k * s for every k that falls in the range, and ceil picks the first
    // such k. Example: origin 5, s 10, range 0 to 30 gives 5, 15 and 25.
    for (long k = (long) Math.ceil((min - origin) / s); origin + k * s <= max; k++) {
      set.add(origin + k * s);
    }
  }

  /** The grid's spacing, 10 where it is not positive. */
  private static double spacing(double spacing) {
    return spacing > 0 ? spacing : 10;
  }

  /** Adds the middle of every gap wider than the minimum. */
  private static void addMiddles(TreeSet<Double> set, double minimum) {
    Double prev = null;
    for (Double v : new ArrayList<>(set)) {
      if (prev != null && v - prev > minimum) {
        set.add((prev + v) / 2);
      }
      prev = v;
    }
  }

  /** Sorted values with those less than half a pixel apart merged. */
  private static double[] clean(TreeSet<Double> set) {
    double[] result = new double[set.size()];
    int n = 0;
    for (double v : set) {
      // Compares with the last kept value, so the first of a close run survives: 0, 0.3, 0.6 keep
      // 0 and 0.6.
      if (n == 0 || v - result[n - 1] >= 0.5) {
        result[n++] = v;
      }
    }
    return Arrays.copyOf(result, n);
  }

  private NodeData cellAt(double x, double y) {
    int i = nearest(xs, x);
    int j = nearest(ys, y);
    return cells[i][j];
  }

  private static int nearest(double[] values, double v) {
    int i = Math.min(lower(values, v), values.length - 1);
    return i > 0 && v - values[i - 1] < values[i] - v ? i - 1 : i;
  }

  private NodeData neighbour(NodeData c, Side s) {
    int i = c.column + s.getDx();
    int j = c.row + s.getDy();
    // null beyond the grid; the side's dx and dy step one column or row.
    return i < 0 || j < 0 || i >= xs.length || j >= ys.length ? null : cells[i][j];
  }

  // ---- ports ----

  /** The port constraint side at the end, or null for any side. */
  private Side portSide(Edge e, boolean source) {
    EdgeFlags flags = portFlags(e, source);
    if (flags == null || flags.isUnset()) {
      return null;
    }
    // If several side flags are set, top wins over bottom and bottom over left; anything else
    // counts as right.
    return flags.isTop() ? Side.TOP : flags.isBottom() ? Side.BOTTOM : flags.isLeft() ? Side.LEFT : Side.RIGHT;
  }

  private EdgeFlags portFlags(Edge e, boolean source) {
    Attribute a = graph.getAttribute(source ? PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY
        : PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    return a != null ? (EdgeFlags) a.get(e) : null;
  }

  /** The end point the edge keeps: a fixed port constraint keeps its present end point. */
  private Point fixedPort(Edge e, boolean source) {
    EdgeFlags flags = portFlags(e, source);
    // Only blocked constraints keep a point, and an end point equal to Point.NONE counts as unset.
    if (flags == null || !flags.isBlocked()) {
      return null;
    }
    Point p = source ? graph.getStartPoint(e) : graph.getEndPoint(e);
    return p.equals(Point.NONE) ? null : p;
  }

  // ---- search ----

  private void routeEdge(Edge e) {
    Node s = e.getSource();
    Node t = e.getTarget();
    // The request carries the end boxes with label margins; search uses them as the source and
    // target bounds.
    LayoutNode request = new LayoutNode(e, config.penaltySettings(), obstacle(s, 0), obstacle(t, 0),
        config.nodeEdgeDistance());
    context.setCurrent(request);
    // Every term learns the request before the search and releases it afterwards, whether or not a
    // path was found.
    for (PenaltyBase term : terms) {
      term.setNode(request);
      term.initialize(request);
    }
    // leader() makes e its group's leader if it asks first, so a group's first edge always
    // searches on its own.
    Edge[] lead = {leader(e, true), leader(e, false)};
    boolean grouped = lead[0] != null || lead[1] != null;
    Route goal = null;
    // Strict, then keeping only the node zones, then only the nodes; grouped edges try these along
    // their group's end segments first, then on their own.
    for (int level = 0; grouped && goal == null && level < 3; level++) {
      goal = search(e, request, level, lead[0] == null ? null : routes.get(lead[0]),
          lead[1] == null ? null : routes.get(lead[1]));
    }
    // The fallback drops both leaders, so a usable shared end at one side is given up too, and the
    // edge is not recorded as following.
    if (goal == null) {
      lead = new Edge[2];
      grouped = false;
    }
    for (int level = 0; goal == null && level < 3; level++) {
      goal = search(e, request, level, null, null);
    }
    if (goal != null) {
      List<Route> path = new ArrayList<>();
      // Follows the previous links back from the goal and prepends each route, giving the path
      // from start to goal.
      for (Route r = goal; r != null; r = r.getPrevious()) {
        path.add(0, r);
      }
      if (lead[0] != null) {
        List<Route> from = routes.get(lead[0]);
        // The leader's routes before its first one at the seed cell are prepended, so the stored
        // path starts inside the source like the leader's. Example: if the seed is the leader's
        // route 3, routes 0 to 2 come first.
        path.addAll(0, from.subList(0, indexOf(from, path.get(0).getNode(), true)));
      }
      if (lead[1] != null) {
        List<Route> to = routes.get(lead[1]);
        // Likewise the leader's routes after its last one at the join cell are appended; search
        // returns the join route itself when it follows a target leader.
        path.addAll(to.subList(indexOf(to, goal.getNode(), false) + 1, to.size()));
      }
      if (grouped) {
        follows.put(e, lead);
      }
      context.setPath(e, new RoutePath(e, path, goal.getCost()));
      register(e, path);
      // Listeners hear the end cell only when a path was found.
      for (RoutingListener l : listeners) {
        l.notifyEnd(goal.getNode());
      }
    }
    for (PenaltyBase term : terms) {
      term.release(request);
    }
    context.setCurrent(null);
  }

  /** The index of the first (or last) route of the path at the cell. */
  private static int indexOf(List<Route> path, NodeData cell, boolean first) {
    for (int k = 0; k < path.size(); k++) {
      // Counts from the front for first and from the back otherwise; -1 when no route of the path
      // is at the cell.
      int i = first ? k : path.size() - 1 - k;
      if (path.get(i).getNode() == cell) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The routed first edge of the edge's source (target) group at the same node, or null if there
   * is none or the edge is that first one; a fixed port keeps its own end.
   */
  private Edge leader(Edge e, boolean source) {
    List<Object> group = groupKey(graph, e, source);
    if (group == null || fixedPort(e, source) != null) {
      return null;
    }
    Edge first = leaders.computeIfAbsent(group, k -> e);
    // A leader that is not routed, whether not yet or because its search failed, gives null, so
    // the edge routes alone.
    return first != e && routes.containsKey(first) ? first : null;
  }

  /** The edge's source (target) group at its end node (end, end node, group), or null if it has none. */
  public static List<Object> groupKey(GraphView graph, Edge e, boolean source) {
    Attribute a = graph.getAttribute(source ? PortConstraintKeys.SOURCE_GROUP_KEY
        : PortConstraintKeys.TARGET_GROUP_KEY);
    Object id = a != null ? a.get(e) : null;
    // The end flag and the end node are part of the key, so one id used at sources and at targets,
    // or at two nodes, forms separate groups.
    return id == null ? null : Arrays.asList(source, source ? e.getSource() : e.getTarget(), id);
  }

  /**
   * A* over (cell, direction of the last step). Level 0, strict, keeps out of the nodes that aren't
   * ends, grown by the minimal node to edge distance, and keeps the monotonic restriction and the
   * minimal first and last segment lengths; level 1 keeps out of the grown nodes only, level 2 out
   * of the nodes only. A grown node that holds the start or goal cell, as it lies near an end, is
   * kept out of as a node only. Given the path of its source (target) group's first edge, the path
   * leaves (enters) along that path's first (last) run and is returned without the shared part.
   */
  private Route search(Edge e, LayoutNode request, int level, List<Route> from, List<Route> to) {
    boolean relaxed = level > 0;
    // Levels 0 and 1 keep out of NODE_ZONES, level 2 only out of CELL_NODES; relaxed drops the
    // monotonic, corner and first and last length rules from level 1 on.
    Object keepOut = level < 2 ? PenaltyKeys.NODE_ZONES : PenaltyKeys.CELL_NODES;
    PenaltySettings ps = config.penaltySettings();
    BoundsRect sb = request.getSourceNode().getBounds();
    BoundsRect tb = request.getTargetNode().getBounds();
    Point sp = fixedPort(e, true);
    Point tp = fixedPort(e, false);
    // Start and goal are the grid cells nearest the fixed port point, or else nearest the end's
    // centre.
    NodeData start = sp != null ? cellAt(sp.x, sp.y) : cellAt(sb.getCenterX(), sb.getCenterY());
    NodeData goal = tp != null ? cellAt(tp.x, tp.y) : cellAt(tb.getCenterX(), tb.getCenterY());
    Side sourceSide = portSide(e, true);
    Side targetSide = portSide(e, false);
    int mode = ps.getMode();
    double bend = ps.getSettings().getBendPenalty();
    GroupRef group = groupOf(e);
    app.util.Predicate skip = context.getNodeFilter();
    // The copy matters because getData hands out the cell's own list, which addAll must not
    // change.
    List near = new ArrayList((List) start.getData(PenaltyKeys.NODE_ZONES));
    near.addAll((List) goal.getData(PenaltyKeys.NODE_ZONES));
    app.util.Predicate skipNear = o -> skip.test(o) || near.contains(o);
    // A step is blocked if it enters a keepOut zone that skipNear does not skip, or any node that
    // the context's filter does not skip.
    java.util.function.BiPredicate<NodeData, NodeData> enters = (a, b) -> entersNode(a, b, skipNear, keepOut)
        || entersNode(a, b, skip, PenaltyKeys.CELL_NODES);

    // The start route has no side and no segment; its cost is only the sum of the terms' fixed
    // costs.
    Route first = new Route(start);
    first.setInfo(start.getSpan(Anchor.END));
    first.setRelaxed(relaxed);
    first.runStart = first;
    for (PenaltyBase term : terms) {
      first.setCost(first.getCost() + term.getFixedCost(first));
    }
    List<Route> seeds = new ArrayList<>();
    // With a source leader the plain start is no seed, so every path leaves along the leader's
    // first run.
    if (from == null) {
      seeds.add(first);
    }
    // The path may leave the shared run out of the source where it lies beyond the distances, or at
    // the run's end.
    double far = Math.max(config.nodeEdgeDistance(),
        Math.max(ps.getCrossingWeight(), ps.getNodeWeight())) + 1e-6;
    int out = 0;
    // out moves past the leader's routes inside the source to the first one outside, or to the
    // last route.
    while (from != null && out + 1 < from.size() && inside(sb, from.get(out).getNode())) {
      out++;
    }
    // The scan follows the leader's routes while their side matches the route at out, and stops at
    // the first cell into which a step from start would enter a node. A seed costs the start cost
    // plus the Manhattan distance over LENGTH_UNIT; example: 40 pixels from the start adds 4.
    for (int i = out; from != null && i < from.size() && from.get(i).getSide() == from.get(out).getSide(); i++) {
      NodeData c = from.get(i).getNode();
      if (enters.test(start, c)) {
        break;
      }
      boolean runEnd = i + 1 == from.size() || from.get(i + 1).getSide() != from.get(i).getSide();
      if (runEnd || outside(sb, c, from.get(i).getSide()) > far) {
        Route seed = new Route(c);
        seed.setInfo(from.get(i).getInfo());
        seed.setSide(from.get(i).getSide());
        seed.setRelaxed(relaxed);
        seed.runStart = seed;
        seed.setCost(first.getCost()
            + (Math.abs(c.getX() - start.getX()) + Math.abs(c.getY() - start.getY())) / LENGTH_UNIT);
        seeds.add(seed);
      }
    }
    // Likewise the path joins the shared run into the target, along it.
    int q = to == null ? 0 : to.size() - 1;
    while (q > 0 && inside(tb, to.get(q).getNode())) {
      q--;
    }
    Side in = to == null ? null : to.get(q + 1).getSide();
    java.util.Set<NodeData> ends = new java.util.HashSet<>();
    // The walk goes back from q while the step into the following route keeps that side. It
    // collects the run's first cell, cell 0, and cells more than far beyond the target's side as
    // join points.
    for (int t = q; to != null && t >= 0 && to.get(t + 1).getSide() == in; t--) {
      NodeData c = to.get(t).getNode();
      if (t == 0 || to.get(t).getSide() != in || outside(tb, c, in.opposite()) > far) {
        ends.add(c);
      }
    }
    for (RoutingListener l : listeners) {
      l.notifyStart(start);
    }
    // key() gives each cell ten slots, five side values times two far flags, and this array holds
    // the best cost seen per slot.
    double[] best = new double[xs.length * ys.length * 10];
    Arrays.fill(best, Double.POSITIVE_INFINITY);
    // Entries are the estimate cost + heuristic and the route; stale entries stay in the queue and
    // are skipped when polled.
    PriorityQueue<Object[]> open = new PriorityQueue<>((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
    for (Route seed : seeds) {
      best[key(seed, tb, ps)] = seed.getCost();
      open.add(new Object[] {seed.getCost() + heuristic(seed.getNode(), goal), seed});
    }
    EdgeInfo[] infos = new EdgeInfo[1];
    Segment[] segments = new Segment[1];
    double[] costs = new double[1];
    // bound starts infinite and is handed to every term's calcCosts.
    double[] bound = {Double.POSITIVE_INFINITY};
    List<NodeData> around = new ArrayList<>(4);
    while (!open.isEmpty()) {
      Route r = (Route) open.poll()[1];
      NodeData c = r.getNode();
      // A cheaper route reached this state after this one was queued.
      if (best[key(r, tb, ps)] < r.getCost()) {
        continue;
      }
      // Without a target leader, arrival needs a real last step and, with a target port side, a
      // last step moving opposite to that side.
      boolean arrived = to != null ? ends.contains(c) && r.getSide() == in
          : c == goal && r.getSide() != null && (targetSide == null || r.getSide() == targetSide.opposite());
      // Strict levels also need the last run, from its start to the target border, to reach the
      // node weight, the minimal last segment length.
      if (arrived && (relaxed || lastRunLength(r, tb) >= ps.getNodeWeight() - 1e-6)) {
        // The join route is returned as it is, and routeEdge appends the leader's remainder.
        if (to != null) {
          return r;
        }
        // Otherwise a closing route repeats the goal cell with an end segment that has no next
        // span or direction.
        Segment end = new Segment(e, c, r.getInfo(), null, r.getSide(), null, offset(r));
        end.setGroup(group);
        Route last = new Route(c);
        last.setPrevious(r);
        last.setSegment(end);
        last.setInfo(r.getInfo());
        last.setSide(r.getSide());
        last.setCost(r.getCost());
        return last;
      }
      around.clear();
      for (Side d : SIDES) {
        NodeData n = neighbour(c, d);
        if (n != null) {
          around.add(n);
        }
      }
      for (RoutingListener l : listeners) {
        l.notifyBeforeRoute(c, around);
      }
      for (Side d : SIDES) {
        NodeData n = neighbour(c, d);
        // No step reverses the last one, and the first step from the start must go towards the
        // source port side when one is set.
        if (n == null || r.getSide() != null && d == r.getSide().opposite()) {
          continue;
        }
        if (r.getSide() == null && c == start && sourceSide != null && d != sourceSide) {
          continue;
        }
        boolean turn = r.getSide() != null && d != r.getSide();
        // No path comes back onto its source or runs on its target but into it, turns inside an end
        // with a port side, or enters the target whose last segment it shares. With the grid on, a
        // run off the grid lines (on a node's centre line) is the first or the last.
        if (enters.test(c, n) || sb.contains(n.getX(), n.getY()) && !inside(sb, c)
            || tb.contains(c.getX(), c.getY()) && !inside(tb, n)
            || to != null && inside(tb, n)
            || turn && (sourceSide != null && inside(sb, c) || targetSide != null && inside(tb, c))
            || turn && runStart(r).getPrevious() != null && !onGrid(r)) {
          continue;
        }
        // Example of the monotonic rule: with the horizontal bit set and the cell already on the
        // goal's x, every horizontal step is refused, since dx times 0 is not above 0.
        if (!relaxed) {
          // Mode bit 2 keeps x monotonic (horizontal), bit 1 keeps y monotonic (vertical).
          if ((mode & PenaltySettings.MODE_HORIZONTAL) != 0 && d.getDx() != 0 && d.getDx() * (goal.getX() - c.getX()) <= 0
              || (mode & PenaltySettings.MODE_VERTICAL) != 0 && d.getDy() != 0 && d.getDy() * (goal.getY() - c.getY()) <= 0) {
            continue;
          }
          // A bend needs a cell away from node corners and, on the first run, the minimal first
          // segment length that leftSource checks.
          if (turn && (nearCorners.contains(c) || !leftSource(r, sb, sourceSide, ps.getCrossingWeight()))) {
            continue;
          }
          // The last segment enters the target straight, from the minimal last length away.
          if (inside(tb, n) && (turn && inside(tb, c)
              || !inside(tb, c) && outside(tb, turn ? c : runStart(r).getNode(), d.opposite())
                  < ps.getNodeWeight() - 1e-6)) {
            continue;
          }
        }
        EdgeInfo info = n.getSpan(Anchor.of(d));
        Segment seg = new Segment(e, c, r.getInfo(), info, r.getSide(), d, offset(r));
        seg.setGroup(group);
        infos[0] = info;
        segments[0] = seg;
        // One of dx and dy is zero, so the absolute value of their sum is the step's length: a 30
        // pixel step costs 3.
        double cost = r.getCost() + Math.abs(n.getX() - c.getX() + n.getY() - c.getY()) / LENGTH_UNIT;
        if (turn) {
          cost += bend;
        }
        for (PenaltyBase term : terms) {
          // costs[0] is cleared before each term so every term adds only its own share.
          costs[0] = 0;
          term.calcCosts(r, n, infos, segments, costs, bound);
          cost += costs[0];
        }
        Route next = new Route(n);
        next.setPrevious(r);
        next.setSegment(seg);
        next.setInfo(info);
        next.setSide(d);
        // bypass stays set once any turn happened; backward marks a step away from the goal on its
        // axis.
        next.setBypass(r.isBypass() || turn);
        next.setBackward(d.getDx() * (goal.getX() - c.getX()) < 0 || d.getDy() * (goal.getY() - c.getY()) < 0);
        next.setRelaxed(relaxed);
        for (PenaltyBase term : terms) {
          cost += term.getFixedCost(next);
        }
        next.setCost(cost);
        // Caching the run start on the route keeps runStart() constant-time for all later steps.
        next.runStart = runStart(next);
        int k = key(next, tb, ps);
        // Only a strictly cheaper route for the state is kept and queued; at equal cost the
        // earlier route wins.
        if (best[k] <= cost) {
          continue;
        }
        best[k] = cost;
        // Request listeners hear every accepted step with the type of its new segment.
        for (Object l : request.getListeners()) {
          ((PenaltyListener) l).propagate(next, request, seg.getType());
        }
        open.add(new Object[] {cost + heuristic(n, goal), next});
      }
    }
    // The queue ran empty: no path at this level.
    return null;
  }

  /** Whether the step from c to n enters a node (or node zone, by the key) that the filter doesn't skip. */
  private static boolean entersNode(NodeData c, NodeData n, app.util.Predicate skip, Object key) {
    // A node counts only if it holds n but not c, so moving within a node or leaving it never
    // counts, while a step from inside one node into another does.
    List at = (List) c.getData(key);
    for (Object o : (List) n.getData(key)) {
      if (!at.contains(o) && !skip.test(o)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The search state of a route: its cell, the direction of its last step and whether its
   * straight run started far enough from the target to enter it; routes of one state compete.
   */
  private int key(Route r, BoundsRect tb, PenaltySettings ps) {
    NodeData c = r.getNode();
    Side s = r.getSide();
    boolean far = s != null && outside(tb, runStart(r).getNode(), s.opposite()) >= ps.getNodeWeight() - 1e-6;
    // Example: ys.length 10, column 2, row 3, side ordinal 1 and far give ((2 * 10 + 3) * 5 + 1) *
    // 2 + 1 = 233. The ten slots per cell hold only while Side has four values.
    return ((c.column * ys.length + c.row) * 5 + (s == null ? 4 : s.ordinal())) * 2 + (far ? 1 : 0);
  }

  /** Whether the run that ends at r lies on a grid line; without a grid every run does. */
  private boolean onGrid(Route r) {
    GridSettings grid = config.gridSettings();
    if (grid == null) {
      return true;
    }
    boolean horizontal = r.getSide().getDx() != 0;
    // A run with horizontal steps is tested by its y against the grid's y origin, a vertical run
    // by its x.
    double v = horizontal ? r.getNode().getY() - grid.getY() : r.getNode().getX() - grid.getX();
    // IEEEremainder gives the distance to the nearest multiple, so a value just below a line
    // counts too: 19.9999999 with spacing 10 gives about -1e-7.
    return Math.abs(Math.IEEEremainder(v, spacing(grid.getSpacing()))) < 1e-6;
  }

  /** A lower bound of the cost to the goal: the length, and a bend where the goal is off both axes. */
  private double heuristic(NodeData c, NodeData goal) {
    // At least one turn is needed when the goal lies off both axes. Example: from (0, 0) to (30,
    // 40) with bend penalty 3 gives 7 + 3 = 10.
    double bend = c.getX() != goal.getX() && c.getY() != goal.getY() ? config.penaltySettings().getSettings().getBendPenalty() : 0;
    return (Math.abs(goal.getX() - c.getX()) + Math.abs(goal.getY() - c.getY())) / LENGTH_UNIT + bend;
  }

  private static int offset(Route r) {
    Segment s = r.getSegment();
    // The offset of the segment's end along the path, 0 before the first segment.
    return s == null ? 0 : s.getOffset() + s.getLength();
  }

  /** The start of the straight run that ends at r. */
  private static Route runStart(Route r) {
    // If the previous route went the same way, the run continues and its cached start is reused;
    // otherwise the previous route, the bend cell, starts this run.
    return r.getPrevious() == null ? r : r.getPrevious().getSide() == r.getSide() ? r.getPrevious().runStart
        : r.getPrevious();
  }

  /**
   * Whether the path may turn at r: inside the source node it may, unless a port side is set;
   * after leaving the node it must have run the minimal first segment length outside.
   */
  private static boolean leftSource(Route r, BoundsRect sb, Side portSide, double minFirst) {
    NodeData c = r.getNode();
    boolean inside = sb.contains(c.getX(), c.getY());
    Route s = runStart(r);
    // The first run starts at the search start or at a cell inside the source; every later run may
    // turn freely.
    boolean firstRun = s.getPrevious() == null || sb.contains(s.getNode().getX(), s.getNode().getY());
    if (!firstRun) {
      return true;
    }
    if (inside) {
      return portSide == null;
    }
    return outside(sb, c, r.getSide()) >= minFirst - 1e-6;
  }

  /** How far the cell lies beyond the rectangle's side towards which the run went. */
  private static double outside(BoundsRect b, NodeData c, Side moving) {
    switch (moving) {
      // Positive beyond that side, negative on its inner side. Example: moving right from a box
      // with maxX 100, a cell at x 130 lies 30 beyond.
      case TOP: return b.getMinY() - c.getY();
      case BOTTOM: return c.getY() - b.getMaxY();
      case LEFT: return b.getMinX() - c.getX();
      default: return c.getX() - b.getMaxX();
    }
  }

  /** The length of the last run outside the target, up to its border. */
  private static double lastRunLength(Route r, BoundsRect tb) {
    NodeData a = runStart(r).getNode();
    // Measured from the run's start to the target side that faces the run; a start already past
    // that side gives 0.
    return Math.max(0, outside(tb, a, r.getSide().opposite()));
  }

  // ---- bookkeeping ----

  private GroupRef groupOf(Edge e) {
    Object id = context.getSettings().groupOf(e);
    // Ids get consecutive numbers from 0 in first-seen order.
    return id == null ? null : groups.computeIfAbsent(id, k -> new GroupRef(groups.size()));
  }

  /**
   * Records the route in the cells it passes and in the edge set; the parts inside the end nodes
   * are cut off later and are left out.
   */
  private void register(Edge e, List<Route> path) {
    routes.put(e, path);
    BoundsRect s = graph.getBounds(e.getSource());
    BoundsRect t = graph.getBounds(e.getTarget());
    List<NodeData> cellsOnPath = new ArrayList<>();
    for (Route r : path) {
      // Consecutive repeats of one cell collapse; the closing route repeats the goal cell, for
      // one.
      if (cellsOnPath.isEmpty() || cellsOnPath.get(cellsOnPath.size() - 1) != r.getNode()) {
        cellsOnPath.add(r.getNode());
      }
    }
    // From the last cell in the source to the first one in the target.
    int a = 0;
    // a ends at the last cell inside the source, b at the first cell inside the target or at the
    // last cell. Example: cells s1, s2, o1, o2, t1 with s1 and s2 in the source give a 1 and b 4,
    // so the edge set gets s2, o1, o2, t1.
    while (a + 1 < cellsOnPath.size() && inside(s, cellsOnPath.get(a + 1))) {
      a++;
    }
    int b = a;
    while (b + 1 < cellsOnPath.size() && !inside(t, cellsOnPath.get(b))) {
      b++;
    }
    cellsOnPath = cellsOnPath.subList(a, b + 1);
    for (Route r : path) {
      Segment seg = r.getSegment();
      // Only segments owned by this edge that start outside both end nodes go into the cells;
      // segments taken over from a leader's path stay filed under the leader.
      if (seg != null && seg.getElement() == e && !inside(s, seg.getNode()) && !inside(t, seg.getNode())) {
        seg.getNode().getSegments().add(seg);
      }
    }
    context.getEdgeSet(e).addRoute(cellsOnPath);
  }

  private static boolean inside(BoundsRect b, NodeData c) {
    // Strictly inside: a grid point on the border line is outside.
    return c.getX() > b.getMinX() && c.getX() < b.getMaxX() && c.getY() > b.getMinY() && c.getY() < b.getMaxY();
  }

  private void unregister(Edge e) {
    List<Route> path = routes.remove(e);
    follows.remove(e);
    if (path == null) {
      return;
    }
    // Removes only segments this edge owns; a leader's segments shared by the path stay in their
    // cells.
    for (Route r : path) {
      Segment s = r.getSegment();
      if (s == null || s.getElement() != e) {
        continue;
      }
      PointList list = s.getNode().getSegments();
      int i = 0;
      // The list removes by position, so the walk counts the index of the matching segment.
      for (ListCell cell = list.firstCell(); cell != null; cell = cell.next(), i++) {
        if (cell.value() == s) {
          list.remove(i);
          break;
        }
      }
    }
    context.getEdgeSet(e).removeRoute();
  }

  /** Runs the reroute sweep over the segments of all routes and returns the edges it marked. */
  private EdgeList markForRerouting() {
    ObjectMap isRouted = MapFactory.createMap();
    ObjectMap reroute = MapFactory.createMap();
    ObjectMap weights = MapFactory.createMap();
    EdgeList marked = new EdgeList();
    List<EdgeItem> items = new ArrayList<>();
    for (Map.Entry<Edge, List<Route>> entry : routes.entrySet()) {
      Edge e = entry.getKey();
      isRouted.setBool(e, true);
      weights.set(e, context.getSettings().getRerouteWeight(e));
      List<Point> points = geometry(e, entry.getValue());
      // Each straight piece between consecutive points becomes an item, numbered by its end
      // point's index.
      for (int i = 1; i < points.size(); i++) {
        items.add(new EdgeItem(e, new LineSegment(points.get(i - 1), points.get(i)), i));
      }
    }
    RerouteCallback callback = new RerouteCallback(context.getSettings(), graph, isRouted, reroute, marked, weights);
    for (int i = 0; i < items.size(); i++) {
      for (int j = i + 1; j < items.size(); j++) {
        EdgeItem a = items.get(i);
        EdgeItem b = items.get(j);
        boolean sameEdge = EdgeItem.getEdge(a) == EdgeItem.getEdge(b);
        // Neighbouring pieces of one edge always meet at their shared point, so they are skipped;
        // other pairs of the same edge are still tested.
        if (sameEdge && Math.abs(a.index - b.index) <= 1) {
          continue;
        }
        // Every pair is compared, so the work grows with the square of the piece count; near only
        // tests boxes with a 1e-6 slack, and the callback decides whether to mark.
        if (near(EdgeItem.getSegment(a), EdgeItem.getSegment(b))) {
          callback.handle(a, b);
        }
      }
    }
    return marked;
  }

  /** Whether the boxes around the two segments touch. */
  private static boolean near(LineSegment a, LineSegment b) {
    BoundsRect r = a.getBounds();
    BoundsRect s = b.getBounds();
    return r.getMinX() <= s.getMaxX() + 1e-6 && s.getMinX() <= r.getMaxX() + 1e-6
        && r.getMinY() <= s.getMaxY() + 1e-6 && s.getMinY() <= r.getMaxY() + 1e-6;
  }

  // ---- geometry ----

  /** The points of the route: the end points on the node borders and the bends between. */
  private List<Point> geometry(Edge e, List<Route> path) {
    List<Point> pts = new ArrayList<>();
    for (Route r : path) {
      Point p = new Point(r.getNode().getX(), r.getNode().getY());
      // Repeated cells give one point, as the closing route repeats the goal cell.
      if (pts.isEmpty() || !pts.get(pts.size() - 1).equals(p)) {
        pts.add(p);
      }
    }
    // A fixed port keeps its cell point as the end; otherwise the end moves to where the path
    // crosses the node border.
    if (fixedPort(e, true) == null) {
      clip(pts, graph.getBounds(e.getSource()), false);
    }
    if (fixedPort(e, false) == null) {
      clip(pts, graph.getBounds(e.getTarget()), true);
    }
    // Only bends stay between the ends.
    for (int i = pts.size() - 2; i > 0; i--) {
      Point a = pts.get(i - 1), b = pts.get(i), c = pts.get(i + 1);
      // Exact equality suffices since all points lie on grid lines and differ only on one axis per
      // run.
      if ((a.x == b.x && b.x == c.x) || (a.y == b.y && b.y == c.y)) {
        pts.remove(i);
      }
    }
    // A single point is doubled so setPath always gets a start and an end.
    if (pts.size() == 1) {
      pts.add(new Point(pts.get(0).x, pts.get(0).y));
    }
    return pts;
  }

  /**
   * Drops the points inside the node at the path's start (or end) and puts the end point where
   * the path crosses the node border.
   */
  public static void clip(List<Point> pts, BoundsRect b, boolean atEnd) {
    if (atEnd) {
      java.util.Collections.reverse(pts);
    }
    int k = 0;
    // k ends at the last of the leading points inside the box, so the step from k to k + 1 leaves
    // it; if every point is inside, nothing changes.
    while (k + 1 < pts.size() && b.contains(pts.get(k + 1).x, pts.get(k + 1).y)) {
      k++;
    }
    if (k + 1 < pts.size()) {
      Point in = pts.get(k);
      Point out = pts.get(k + 1);
      double dx = out.x - in.x;
      double dy = out.y - in.y;
      // Each t is the fraction along the step at which it meets that border; the smaller one is
      // hit first. Example: from (50, 50) to (150, 50) with maxX 100 gives tx 0.5 and ty infinite,
      // so the border point is (100, 50).
      double tx = dx > 0 ? (b.getMaxX() - in.x) / dx : dx < 0 ? (b.getMinX() - in.x) / dx : Double.POSITIVE_INFINITY;
      double ty = dy > 0 ? (b.getMaxY() - in.y) / dy : dy < 0 ? (b.getMinY() - in.y) / dy : Double.POSITIVE_INFINITY;
      double t = Math.max(0, Math.min(1, Math.min(tx, ty)));
      Point border = new Point(in.x + t * dx, in.y + t * dy);
      // The points up to k are replaced by the single border point.
      pts.subList(0, k + 1).clear();
      pts.add(0, border);
    }
    if (atEnd) {
      java.util.Collections.reverse(pts);
    }
  }

  /** Replaces each bend with room on both sides by a slanted segment of the preferred length. */
  private List<Point> cutCorners(List<Point> pts) {
    double len = config.preferredPolylineSegmentLength();
    if (!config.enablePolylineRouting() || len <= 0 || config.gridSettings() != null) {
      return pts;
    }
    // half is the leg of a 45-degree cut whose slanted length is len: len 20 gives legs of about
    // 14.1.
    double half = len / Math.sqrt(2);
    List<Point> result = new ArrayList<>();
    result.add(pts.get(0));
    for (int i = 1; i + 1 < pts.size(); i++) {
      // a is the last point written, so after a cut it is the cut's end and the next incoming leg
      // is measured from there.
      Point a = result.get(result.size() - 1), b = pts.get(i), c = pts.get(i + 1);
      double l1 = Math.abs(b.x - a.x) + Math.abs(b.y - a.y);
      double l2 = Math.abs(c.x - b.x) + Math.abs(c.y - b.y);
      double need = half + Math.max(config.nodeEdgeDistance(), 1);
      // The outgoing leg needs twice the room so the next bend can still be cut. Example: len 20
      // and distance 10 give need about 24.1, so the outgoing leg must be at least 48.3.
      if (l1 >= need && l2 >= 2 * need) {
        Point p = new Point(b.x - Math.signum(b.x - a.x) * half, b.y - Math.signum(b.y - a.y) * half);
        Point q = new Point(b.x + Math.signum(c.x - b.x) * half, b.y + Math.signum(c.y - b.y) * half);
        // A cut that comes within the node to edge distance of any routed node, end nodes
        // included, is dropped and the bend kept.
        if (!hitsNode(p, q)) {
          result.add(p);
          result.add(q);
          continue;
        }
      }
      result.add(b);
    }
    result.add(pts.get(pts.size() - 1));
    return result;
  }

  private boolean hitsNode(Point p, Point q) {
    java.awt.geom.Line2D line = new java.awt.geom.Line2D.Double(p.x, p.y, q.x, q.y);
    for (RoutedNode n : routedNodes) {
      BoundsRect b = n.getBounds();
      double d = config.nodeEdgeDistance();
      if (line.intersects(b.getX() - d, b.getY() - d, b.getWidth() + 2 * d, b.getHeight() + 2 * d)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A straight piece of a path, points i - 1 to i: the hop at its end, the directions before and
   * after it and the segment along it (null for the first piece).
   */
  private record Piece(Edge e, List<Point> pts, int i, Hop hop, Side prev, Side next, Segment segment) {
  }

  /**
   * Spreads the pieces of different edges that overlap on one grid line (a channel) apart by the
   * edge distance. Their order comes from the edge order graph: a piece whose ends turn towards the
   * lower side of the channel (PortDirection) goes first; ties go by the offset along the path of
   * the segment that the path's hops give the piece.
   */
  private void orderChannels(Map<Edge, List<Point>> paths) {
    Map<List<Object>, List<Piece>> lines = new LinkedHashMap<>();
    for (Map.Entry<Edge, List<Point>> entry : paths.entrySet()) {
      List<Point> pts = entry.getValue();
      List<Hop> hops = new ArrayList<>();
      List<Integer> ends = new ArrayList<>();
      // The first hop stands for the start point, with no side and an empty interval.
      hops.add(new Hop(cellAt(pts.get(0).x, pts.get(0).y), null, 0, new Hop.Interval(0, 0, 0)));
      double along = 0;
      for (int i = 1; i < pts.size(); i++) {
        Point a = pts.get(i - 1), b = pts.get(i);
        Side run = direction(a, b);
        along += Math.abs(b.x - a.x) + Math.abs(b.y - a.y);
        if (run != null) {
          boolean vertical = run.isHorizontal();
          // For a vertical piece the hop's position and interval use y values and the channel is
          // fixed by x, the other way round for a horizontal one; the interval also records the
          // length run so far.
          hops.add(new Hop(cellAt(b.x, b.y), run, vertical ? b.y : b.x, new Hop.Interval(along,
              vertical ? Math.min(a.y, b.y) : Math.min(a.x, b.x), vertical ? Math.max(a.y, b.y) : Math.max(a.x, b.x))));
          ends.add(i);
        }
      }
      // Each cell maps to the first segment that the RoutePath built from the hops gives it; a
      // piece looks up its segment by its hop's cell.
      Map<NodeData, Segment> segments = new HashMap<>();
      for (Object r : new RoutePath(entry.getKey(), hops).getRoutes()) {
        segments.putIfAbsent(((Route) r).getNode(), ((Route) r).getSegment());
      }
      for (int k = 0; k < ends.size(); k++) {
        int i = ends.get(k);
        Hop hop = hops.get(k + 1);
        Edge[] f = follows.getOrDefault(entry.getKey(), new Edge[2]);
        // Fixed ends stay; end pieces shared with a group's first edge follow that edge below.
        boolean fixed = i == 1 && (fixedPort(entry.getKey(), true) != null || f[0] != null)
            || i + 1 == pts.size() && (fixedPort(entry.getKey(), false) != null || f[1] != null);
        if (!fixed) {
          Point a = pts.get(i - 1);
          boolean vertical = hop.getSide().isHorizontal();
          // Pieces share a channel when their orientation and their exact line coordinate are
          // equal.
          lines.computeIfAbsent(Arrays.asList(vertical, vertical ? a.x : a.y), key -> new ArrayList<>()).add(
              new Piece(entry.getKey(), pts, i, hop, i > 1 ? direction(pts.get(i - 2), a) : null,
                  i + 1 < pts.size() ? direction(pts.get(i), pts.get(i + 1)) : null, segments.get(hop.getNode())));
        }
      }
    }
    for (Map.Entry<List<Object>, List<Piece>> line : lines.entrySet()) {
      List<Piece> pieces = line.getValue();
      // Sorted by start, pieces join a cluster while they start more than 1e-6 before the furthest
      // end so far; pieces that only touch stay apart. Example: 0 to 50, 40 to 80 and 80 to 90
      // give one cluster of two and a single piece.
      pieces.sort((p, q) -> Double.compare(p.hop().getInterval().getMin(), q.hop().getInterval().getMin()));
      for (int from = 0, to; from < pieces.size(); from = to) {
        double hi = pieces.get(from).hop().getInterval().getMax();
        for (to = from + 1; to < pieces.size() && pieces.get(to).hop().getInterval().getMin() < hi - 1e-6; to++) {
          hi = Math.max(hi, pieces.get(to).hop().getInterval().getMax());
        }
        if (to - from > 1) {
          spread(pieces.subList(from, to), (Boolean) line.getKey().get(0), (Double) line.getKey().get(1));
        }
      }
    }
    // Followers take over their leaders' ends after spreading, so a leader moved in its channel
    // carries the shared end with it.
    for (Map.Entry<Edge, Edge[]> f : follows.entrySet()) {
      for (int k = 0; k < 2; k++) {
        if (f.getValue()[k] != null && paths.containsKey(f.getValue()[k])) {
          share(paths.get(f.getKey()), paths.get(f.getValue()[k]), k == 1);
        }
      }
    }
  }

  /** Moves the first (last) piece of the path onto that of the group's first edge, from its end point. */
  private static void share(List<Point> pts, List<Point> lead, boolean atEnd) {
    // a is the end point and b its neighbour; b moves across the piece so it stays axis-parallel,
    // then a takes the leader's end point. Example: a vertical piece (10, 0) to (10, 50) with the
    // leader starting at (14, 0) becomes (14, 0) to (14, 50).
    int a = atEnd ? pts.size() - 1 : 0, b = atEnd ? a - 1 : 1;
    Point p = lead.get(atEnd ? lead.size() - 1 : 0);
    boolean vertical = pts.get(a).x == pts.get(b).x;
    pts.set(b, moved(pts.get(b), vertical, vertical ? p.x : p.y));
    pts.set(a, p);
  }

  private void spread(List<Piece> channel, boolean vertical, double at) {
    // Each piece gets its own node in a scratch graph, so the order graph ranks pieces rather than
    // edges.
    app.graph.BaseGraph slots = new app.graph.BaseGraph();
    List<Port> ports = new ArrayList<>();
    int[] lean = new int[channel.size()];
    for (int k = 0; k < channel.size(); k++) {
      Piece p = channel.get(k);
      ports.add(new Port(slots.createNode(), p.hop().getSide(), p.segment(), FIRST_PIECE));
      PortDirection d = new PortDirection(p.prev() == null ? null : new Port(null, p.prev(), null, null), ports.get(k),
          p.next() == null ? null : new Port(null, p.next(), null, null));
      // lean is the sum of the dx and dy that PortDirection derives from the directions before and
      // after the piece.
      lean[k] = d.getDx() + d.getDy();
    }
    EdgeOrderGraph order = new EdgeOrderGraph(new OrderSolver(), slots);
    PathLengthComparator byOffset = new PathLengthComparator();
    for (int j = 0; j < ports.size(); j++) {
      for (int k = j + 1; k < ports.size(); k++) {
        // The pair's weight is the lean difference when the leans differ, else the negated offset
        // comparison; it is added for the pair in index order.
        int w = lean[k] != lean[j] ? lean[k] - lean[j] : -byOffset.compare(ports.get(j), ports.get(k));
        order.addWeightBetweenPorts(ports.get(j), ports.get(k), w);
      }
    }
    int[] rank = order.computeOrder();
    Integer[] byRank = new Integer[ports.size()];
    for (int k = 0; k < byRank.length; k++) {
      byRank[k] = k;
    }
    // byRank lists piece indices from the lowest rank up, with slot() finding each port's place in
    // the rank array.
    Arrays.sort(byRank, (j, k) -> Integer.compare(rank[slot(ports.get(j), order)], rank[slot(ports.get(k), order)]));
    // The gap is halved (at last to 0) while a moved piece or its neighbours would enter a node, or
    // a moved end point would leave its node's side.
    double gap = config.penaltySettings().getEdgeDistance();
    for (int tries = 0; tries < 4 && gap > 0 && movesIntoNode(channel, byRank, vertical, at, gap); tries++) {
      // Example: an edge distance of 10 is tested at 10, 5, 2.5 and 1.25; if all fail, the gap
      // becomes 0 without a further test.
      gap = tries < 3 ? gap / 2 : 0;
    }
    for (int r = 0; r < byRank.length; r++) {
      Piece p = channel.get(byRank[r]);
      // Pieces are centred on the line: three pieces with gap 10 at x 100 go to 90, 100 and 110.
      double c = at + (r - (byRank.length - 1) / 2.0) * gap;
      // Both end points move, dragging the ends of the neighbouring perpendicular pieces, which
      // stay axis-parallel.
      for (int i = p.i() - 1; i <= p.i(); i++) {
        p.pts().set(i, moved(p.pts().get(i), vertical, c));
      }
    }
  }

  private static Point moved(Point q, boolean vertical, double c) {
    return new Point(vertical ? c : q.x, vertical ? q.y : c);
  }

  private boolean movesIntoNode(List<Piece> channel, Integer[] byRank, boolean vertical, double at, double gap) {
    for (int r = 0; r < byRank.length; r++) {
      Piece p = channel.get(byRank[r]);
      double c = at + (r - (byRank.length - 1) / 2.0) * gap;
      List<Point> pts = p.pts();
      Point a = moved(pts.get(p.i() - 1), vertical, c), b = moved(pts.get(p.i()), vertical, c);
      // The moved piece and its neighbours must not pass other nodes, and a moved first or last
      // point must keep an outcode of 0 against its end node's bounds.
      if (passesNode(p.e(), a, b) || p.i() > 1 && passesNode(p.e(), pts.get(p.i() - 2), a)
          || p.i() + 1 < pts.size() && passesNode(p.e(), b, pts.get(p.i() + 1))
          || p.i() == 1 && graph.getBounds(p.e().getSource()).outcode(a.x, a.y) != 0
          || p.i() + 1 == pts.size() && graph.getBounds(p.e().getTarget()).outcode(b.x, b.y) != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Whether the segment comes nearer than the minimal node to edge distance (less half a pixel) to
   * a node other than the edge's ends.
   */
  private boolean passesNode(Edge e, Point p, Point q) {
    java.awt.geom.Line2D line = new java.awt.geom.Line2D.Double(p.x, p.y, q.x, q.y);
    // Half a pixel of slack keeps pieces lying exactly at the distance from counting; group nodes
    // and the edge's own ends never count.
    double d = config.nodeEdgeDistance() - 0.5;
    for (RoutedNode n : routedNodes) {
      BoundsRect b = n.getBounds();
      Object node = n.getWrapped();
      if (node != e.getSource() && node != e.getTarget() && !context.getGroupModel().isGroup((Node) node)
          && line.intersects(b.getX() - d, b.getY() - d, b.getWidth() + 2 * d, b.getHeight() + 2 * d)) {
        return true;
      }
    }
    return false;
  }

  /** The slot of the port in the edge order graph: by its node, in the half of its side. */
  private static int slot(Port port, EdgeOrderGraph order) {
    boolean low = port.getSide() == Side.LEFT || port.getSide() == Side.BOTTOM;
    // Left and bottom ports take the first half of the slots, the others the second half.
    return port.getNode().index() + (low ? 0 : order.getSlotCount() / 2);
  }

  /** The direction from a to b if they lie apart on one axis, else null. */
  private static Side direction(Point a, Point b) {
    // null for equal points or a slanted step.
    return a.x == b.x && a.y != b.y ? (b.y > a.y ? Side.BOTTOM : Side.TOP)
        : a.y == b.y && a.x != b.x ? (b.x > a.x ? Side.RIGHT : Side.LEFT) : null;
  }

  /** Gives the edge the path: its end points and the bends between. */
  public static void setPath(GraphView graph, Edge e, List<Point> pts) {
    // The path is rebuilt with lineTo through every point, ends included.
    graph.setStartPoint(e, pts.get(0));
    graph.setEndPoint(e, pts.get(pts.size() - 1));
    layout.PathBuilder path = graph.pathOf(e);
    path.clear();
    for (Point p : pts) {
      path.lineTo(p.x, p.y);
    }
  }

  /** The present path of the edge as x, y pairs: its end points with the bends between. */
  public static double[] pathPoints(GraphView graph, Edge e) {
    PointList list = graph.pathOf(e).getPoints();
    List<Point> pts = new ArrayList<>();
    for (ListCell c = list.firstCell(); c != null; c = c.next()) {
      pts.add((Point) c.value());
    }
    // With fewer than two path points, the ends come from the start and end points, or from the
    // node anchors where those are Point.NONE.
    if (pts.size() < 2) {
      pts.clear();
      Point s = graph.getStartPoint(e);
      Point t = graph.getEndPoint(e);
      pts.add(s.equals(Point.NONE) ? graph.getAnchor(e.getSource()) : s);
      pts.add(t.equals(Point.NONE) ? graph.getAnchor(e.getTarget()) : t);
    }
    double[] result = new double[2 * pts.size()];
    for (int i = 0; i < pts.size(); i++) {
      result[2 * i] = pts.get(i).x;
      result[2 * i + 1] = pts.get(i).y;
    }
    return result;
  }

  // ---- queries ----

  public List getNodesAt(NodeData node) {
    return (List) node.getData(PenaltyKeys.CELL_NODES);
  }

  public List getRoutes(NodeData node) {
    List result = new ArrayList();
    for (RoutedNode n : routedNodes) {
      // Gives the routed nodes whose bounds contain the cell's grid point.
      if (n.getBounds().contains(node.getX(), node.getY())) {
        result.add(n);
      }
    }
    return result;
  }

  public List getRoutesAt(RoutedNode node) {
    return getRoutesIn(node.getBounds());
  }

  public List getRoutesIn(BoundsRect rect) {
    List result = new ArrayList();
    if (cells == null) {
      return result;
    }
    // Collects the segments of every cell whose grid point lies in the rectangle, border included;
    // an empty list before any grid exists.
    for (int i = lower(xs, rect.getMinX()); i < xs.length && xs[i] <= rect.getMaxX(); i++) {
      for (int j = lower(ys, rect.getMinY()); j < ys.length && ys[j] <= rect.getMaxY(); j++) {
        for (ListCell c = cells[i][j].getSegments().firstCell(); c != null; c = c.next()) {
          result.add(c.value());
        }
      }
    }
    return result;
  }

  public BoundsRect getBounds() {
    return bounds;
  }

  public void clear() {
    // Leaves graph, context, bounds and terms as they are; the next route call sets them again.
    cells = null;
    xs = null;
    ys = null;
    routes.clear();
    routedNodes.clear();
    groups.clear();
    nearCorners.clear();
    leaders.clear();
    follows.clear();
  }
}
