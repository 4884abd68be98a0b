package layout;

import app.graph.Edge;

/**
 * The sweep line reaches a node; two keys order the events of one node.
 */
class RouteContext extends SweepEvent {
  private final Edge node;
  private final int primaryKey;
  private final int secondaryKey;

  RouteContext(int coordinate, Edge node, int primaryKey, int secondaryKey) {
    super(coordinate);
    this.node = node;
    this.primaryKey = primaryKey;
    this.secondaryKey = secondaryKey;
  }

  static Edge getNode(RouteContext context) {
    return context.node;
  }

  static int getPrimaryKey(RouteContext context) {
    return context.primaryKey;
  }

  static int getSecondaryKey(RouteContext context) {
    return context.secondaryKey;
  }
}
