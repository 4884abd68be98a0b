package app.util;

import java.util.Collection;

import app.base.EdgeList;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.NodeList;

/**
 * Cursors over collections of nodes or of edges.
 */
public final class CollectionViews {
  private CollectionViews() {
  }

  public static NodeCursor asNodes(Collection nodes) {
    NodeList list = new NodeList();
    for (Object node : nodes) list.add(node);
    return list.nodes();
  }

  public static EdgeCursor asEdges(Collection edges) {
    EdgeList list = new EdgeList();
    for (Object edge : edges) list.add(edge);
    return list.edges();
  }
}
