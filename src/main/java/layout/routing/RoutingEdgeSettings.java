/*
 * Holds plain routing options that the path finders read on every route call. Each setter stores
 * its value unchecked, so zero or negative distances pass through as given.
 */
package layout.routing;

/**
 * What a routing run keeps between the edges: their minimal distance to each other and the grid
 * their segments lie on; the routing key marks the edges routed.
 */
public class RoutingEdgeSettings {
  private Object routingKey;
  /**
   * The default of 10 is what OrthogonalShortestPathPathFinder passes to the router as its edge
   * distance penalty setting.
   */
  private double minimumDistance = 10;
  private boolean gridRouting;
  /**
   * The default spacing of 20 is used only when gridRouting is true and the path finder's own grid
   * is off.
   */
  private double gridSpacing = 20;

  public Object getRoutingKey() {
    return routingKey;
  }

  public void setRoutingKey(Object routingKey) {
    this.routingKey = routingKey;
  }

  /** The minimal distance between two edges (for a {@link layout.PathFinder}: between an edge and the nodes it passes). */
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
}
