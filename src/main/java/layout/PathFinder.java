/*
 * The abstract base of the edge routers: subclasses implement route and call edgesToRoute to pick
 * their edges.
 */
package layout;

import app.graph.Attribute;
import app.graph.EdgeCursor;
import app.graph.Edge;
import layout.routing.RoutingEdgeSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds paths for the edges of a graph: those the data under the routing key marks, or all edges
 * if there is none. Keeps the settings both orthogonal path finders share (grid routing on by default).
 */
public abstract class PathFinder extends RoutingEdgeSettings {
  /**
   * The pattern finder adds this once for every crossing with an earlier segment; it is 5 by
   * default.
   */
  private double edgeCrossingCost = 5;

  public PathFinder() {
    setGridRouting(true);
  }

  /** Routes the edges to be routed, keeping the edge settings. */
  public abstract void route(GraphView graph, RoutingEdgeSettings settings);

  /** The edges the routing key marks, in graph order; all edges if the graph has no data there. */
  protected List<Edge> edgesToRoute(GraphView graph) {
    // A null routing key, or a graph without an attribute under it, selects every edge; otherwise
    // only the edges whose boolean mark is true are selected.
    Attribute marks = getRoutingKey() != null ? graph.getAttribute(getRoutingKey()) : null;
    List<Edge> result = new ArrayList<>();
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      if (marks == null || marks.getBool(c.current())) {
        result.add(c.current());
      }
    }
    return result;
  }

  public double getEdgeCrossingCost() {
    return edgeCrossingCost;
  }

  public void setEdgeCrossingCost(double edgeCrossingCost) {
    this.edgeCrossingCost = edgeCrossingCost;
  }
}
