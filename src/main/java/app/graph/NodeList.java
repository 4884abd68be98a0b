/*
 * Specialises the point list to hold nodes and adds a typed cursor and access to the first node.
 */
package app.graph;

/**
 * A list of nodes ({@link Node}).
 */
public class NodeList extends PointList {
  public NodeList() {
  }

  /** A list holding the one node. */
  public NodeList(Object node) {
    add(node);
  }

  public NodeCursor nodes() {
    return new SnapshotCursor.Nodes(items());
  }

  public Node firstNode() {
    // Casts the first item, so an item there that is not a Node throws ClassCastException.
    return isEmpty() ? null : (Node) firstCell().value();
  }
}
