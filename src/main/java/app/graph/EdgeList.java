package app.graph;

/**
 * A list of nodes ({@link Edge}).
 */
public class EdgeList extends PointList {
  public EdgeList() {
  }

  /** A list holding the one node. */
  public EdgeList(Object node) {
    add(node);
  }

  public EdgeCursor edges() {
    return new SnapshotCursor.Nodes(items());
  }

  public Edge firstEdge() {
    return isEmpty() ? null : (Edge) firstCell().value();
  }
}
