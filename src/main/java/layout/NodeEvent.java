/*
 * A sweep event for a node, with a node and two ordering keys fixed at construction.
 */
package layout;

import app.graph.Node;

/**
 * The sweep line reaches a node; two keys order the events of one node.
 */
class NodeEvent extends SweepEvent {
  private final Node node;
  private final int primaryKey;
  private final int secondaryKey;

  NodeEvent(int coordinate, Node node, int primaryKey, int secondaryKey) {
    super(coordinate);
    this.node = node;
    this.primaryKey = primaryKey;
    this.secondaryKey = secondaryKey;
  }

  /**
   * The accessors are static and take the event as an argument, so callers read the fields through
   * the class, not through an instance.
   */
  static Node getNode(NodeEvent event) {
    return event.node;
  }

  static int getPrimaryKey(NodeEvent event) {
    return event.primaryKey;
  }

  static int getSecondaryKey(NodeEvent event) {
    return event.secondaryKey;
  }
}
