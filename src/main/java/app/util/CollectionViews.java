package app.util;

import java.util.Collection;

import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeList;

/**
 * Cursors over collections of nodes or of edges.
 */
public final class CollectionViews {
  private CollectionViews() {
  }

  public static EdgeCursor asNodes(Collection nodes) {
    EdgeList list = new EdgeList();
    for (Object node : nodes) list.add(node);
    return list.edges();
  }

  public static EdgeCursor2 asEdges(Collection edges) {
    app.base.EdgeList list = new app.base.EdgeList();
    for (Object edge : edges) list.add(edge);
    return list.edges();
  }
}
