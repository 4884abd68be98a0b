package layout;

import app.graph.Edge;

/**
 * The sweep line reaches a node; two keys order the events of one node.
 */
class NodeEvent extends SweepEvent {
  private final Edge node;
  private final int primaryKey;
  private final int secondaryKey;

  NodeEvent(int coordinate, Edge node, int primaryKey, int secondaryKey) {
    super(coordinate);
    this.node = node;
    this.primaryKey = primaryKey;
    this.secondaryKey = secondaryKey;
  }

  static Edge getNode(NodeEvent event) {
    return event.node;
  }

  static int getPrimaryKey(NodeEvent event) {
    return event.primaryKey;
  }

  static int getSecondaryKey(NodeEvent event) {
    return event.secondaryKey;
  }
}
