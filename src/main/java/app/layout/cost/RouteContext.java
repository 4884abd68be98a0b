/*
 * Holds the state shared during one routing run. The constructor builds the Settings, the
 * GroupModel and a single Steps from the graph view and the configuration. Edge sets are created
 * lazily and cached per edge. Paths are stored by package code through setPath and read back
 * through getPath. setCurrent marks the request being routed, and the node filter checks it on
 * every call.
 */
package app.layout.cost;

import app.graph.Edge;
import app.layout.grouping.GroupModel;
import app.util.Predicate;
import layout.GraphView;

import java.util.HashMap;
import java.util.Map;

/**
 * What the cost terms and the router share during one run: the graph, the configuration, the run
 * settings, the groups, the edge sets and the routes found so far.
 */
public class RouteContext {
  private final GraphView graph;
  private final LayoutConfig configuration;
  private final Settings settings;
  private final GroupModel groupModel;
  /**
   * Entries are never removed here, so an edge keeps its first EdgeSet even if its path changes
   * later.
   */
  private final Map<Edge, EdgeSet> edgeSets = new HashMap<>();
  private final Map<Object, RoutePath> paths = new HashMap<>();
  /**
   * One Steps object is shared by every EdgeSet and is built from the same edge distance that each
   * EdgeSet receives.
   */
  private final EdgeSet.Steps steps;
  private LayoutNode current;

  public RouteContext(GraphView graph, LayoutConfig configuration) {
    this.graph = graph;
    this.configuration = configuration;
    this.settings = new Settings(configuration, graph);
    this.groupModel = new GroupModel(graph);
    this.steps = new EdgeSet.Steps(configuration.penaltySettings().getEdgeDistance());
  }

  public GraphView getGraph() {
    return graph;
  }

  public Settings getSettings() {
    return settings;
  }

  public GroupModel getGroupModel() {
    return groupModel;
  }

  public LayoutConfig getConfiguration() {
    return configuration;
  }

  /** The edge set of the edge, made from its current path on first use. */
  public EdgeSet getEdgeSet(Edge edge) {
    return edgeSets.computeIfAbsent(edge, e -> new EdgeSet(e, PolylineRouter.pathPoints(graph, e), steps,
        configuration.penaltySettings().getEdgeDistance()));
  }

  /** Skips group nodes and the end nodes of the edge being routed. */
  public Predicate getNodeFilter() {
    // When current is null, only group nodes are skipped. The end nodes are matched by identity,
    // and the argument must be a Node or the cast throws.
    return o -> groupModel.isGroup((app.graph.Node) o) || current != null
        && (o == current.getElement().getSource() || o == current.getElement().getTarget());
  }

  public RoutePath getPath(Object edge) {
    return paths.get(edge);
  }

  void setPath(Edge edge, RoutePath path) {
    paths.put(edge, path);
  }

  void setCurrent(LayoutNode request) {
    current = request;
  }
}
