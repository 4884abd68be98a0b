package layout;

import app.graph.Attribute;
import app.graph.EdgeCursor2;
import app.graph.Element2;
import layout.routing.RoutingEdgeSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds paths for the edges of a graph: those the data under the routing key marks, or all edges
 * if there is none. Keeps the settings both orthogonal path finders share.
 */
public abstract class PathFinder {
  private Object routingKey;
  private double minimumDistance = 10;
  private boolean gridRouting = true;
  private double gridSpacing = 20;
  private double edgeCrossingCost = 5;

  /** Routes the edges to be routed, keeping the edge settings. */
  public abstract void route(GraphView graph, RoutingEdgeSettings settings);

  /** The edges the routing key marks, in graph order; all edges if the graph has no data there. */
  protected List<Element2> edgesToRoute(GraphView graph) {
    Attribute marks = routingKey != null ? graph.getAttribute(routingKey) : null;
    List<Element2> result = new ArrayList<>();
    for (EdgeCursor2 c = graph.edges(); c.isValid(); c.next()) {
      if (marks == null || marks.getBool(c.current())) {
        result.add(c.current());
      }
    }
    return result;
  }

  public Object getRoutingKey() {
    return routingKey;
  }

  public void setRoutingKey(Object routingKey) {
    this.routingKey = routingKey;
  }

  /** The minimal distance between an edge and the nodes it passes. */
  public double getMinimumDistance() {
    return minimumDistance;
  }

  public void setMinimumDistance(double minimumDistance) {
    this.minimumDistance = minimumDistance;
  }

  public boolean isGridRouting() {
    return gridRouting;
  }

  public void setGridRouting(boolean gridRouting) {
    this.gridRouting = gridRouting;
  }

  public double getGridSpacing() {
    return gridSpacing;
  }

  public void setGridSpacing(double gridSpacing) {
    this.gridSpacing = gridSpacing;
  }

  public double getEdgeCrossingCost() {
    return edgeCrossingCost;
  }

  public void setEdgeCrossingCost(double edgeCrossingCost) {
    this.edgeCrossingCost = edgeCrossingCost;
  }
}
