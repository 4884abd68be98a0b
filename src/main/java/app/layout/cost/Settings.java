/*
 * Reads the scope selections and source groups from the graph once, at construction, and answers
 * per-edge questions from them during a routing run. The static helpers classify line segments and
 * decide which edges stay fixed and which pairs are ignored. The weight map gives each edge one
 * lazily created RerouteWeight.
 */
package app.layout.cost;

import app.geom.LineSegment;
import app.graph.Attribute;
import app.graph.Edge;
import layout.GraphView;
import layout.Layouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one routing run: which edges it routes (the scope) and the weight each edge
 * has gathered through crossings and overlaps.
 */
public class Settings {
  private final LayoutConfig config;
  private final GraphView graph;
  private final Attribute selectedEdges;
  private final Attribute selectedNodes;
  private final Attribute groups;
  private final Map<Edge, RerouteWeight> weights = new HashMap<>();

  public Settings(LayoutConfig config, GraphView graph) {
    this.config = config;
    this.graph = graph;
    // Any of these may be null; every reader below checks before use.
    selectedEdges = graph.getAttribute(Layouter.SELECTION_SCOPE_KEY);
    selectedNodes = graph.getAttribute(Layouter.NODE_SELECTION_KEY);
    groups = graph.getAttribute(layout.PortConstraintKeys.SOURCE_GROUP_KEY);
  }

  /** 0 horizontal, 1 vertical, 2 slanted. */
  public static int getOrientation(LineSegment s) {
    double dx = s.getEnd().x - s.getStart().x;
    double dy = s.getEnd().y - s.getStart().y;
    // dy is tested first, so a zero-length segment counts as horizontal: (0,0)-(0,5) gives 1, and
    // (2,3)-(2,3) gives 0.
    return dy == 0 ? 0 : dx == 0 ? 1 : 2;
  }

  /** The slope class: 0 horizontal, 1 vertical, 2 rising, 3 falling (y grows downwards). */
  public static int getDirection(LineSegment s) {
    double dx = s.getEnd().x - s.getStart().x;
    double dy = s.getEnd().y - s.getStart().y;
    // Example: (0,10) to (5,0) has dx 5 and dy -10, a negative product, so 2.
    return dy == 0 ? 0 : dx == 0 ? 1 : dx * dy < 0 ? 2 : 3;
  }

  /** Segments of one edge, or of edges of one source group, are never rerouted for each other. */
  public static boolean isIgnoredPair(Settings settings, EdgeItem a, EdgeItem b, GraphView graph) {
    Edge e1 = EdgeItem.getEdge(a);
    Edge e2 = EdgeItem.getEdge(b);
    if (e1 == e2) {
      return true;
    }
    Object g1 = settings.groupOf(e1);
    return g1 != null && g1.equals(settings.groupOf(e2));
  }

  /** An edge outside the scope keeps its path. */
  public static boolean isFixed(Settings settings, Edge edge) {
    // Scope 2 fixes an edge unless it is selected, and scope 4 unless an end node is selected. A
    // missing provider fixes every edge, and other scopes fix none.
    switch (settings.config.scope()) {
      case 2:
        return settings.selectedEdges == null || !settings.selectedEdges.getBool(edge);
      case 4:
        return settings.selectedNodes == null || !settings.selectedNodes.getBool(edge.getSource())
            && !settings.selectedNodes.getBool(edge.getTarget());
      default:
        return false;
    }
  }

  /** The source group id of the edge, or null. */
  Object groupOf(Edge edge) {
    return groups != null ? groups.get(edge) : null;
  }

  public RerouteWeight getRerouteWeight(Edge edge) {
    // Returns the same object for an edge on every call, so weight added through it accumulates.
    return weights.computeIfAbsent(edge, e -> new RerouteWeight());
  }

  /** The minimal distance between edges. */
  public double getSpacing() {
    return config.penaltySettings().getEdgeDistance();
  }

  public double getMinNodeToEdgeDistance() {
    return config.nodeEdgeDistance();
  }
}
