/*
 * Represents one directed connection between two nodes and holds the owning graph, both end nodes
 * and a position index. nextOut and prevOut search the source node's out list, so the order of
 * that list decides which neighbours they return.
 */
package app.graph;

import java.util.List;

/**
 * A directed edge of a {@link BaseGraph}, from its source node to its target node.
 */
public class Edge {
  BaseGraph graph;
  int index;
  Node source;
  Node target;

  protected Edge(BaseGraph graph, Node source, Node target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  /** The graph that holds this edge, null once removed. */
  public BaseGraph getGraph() {
    return graph;
  }

  /** The position of this edge in its graph's edge order. */
  public int index() {
    return index;
  }

  public Node getSource() {
    return source;
  }

  public Node getTarget() {
    return target;
  }

  /** The end node other than the given one. */
  public Node opposite(Node node) {
    // Any node other than the source yields the source, even a node that is not on this edge; for
    // a self-loop both ends are the same node.
    return node == source ? target : source;
  }

  public boolean isSelfLoop() {
    return source == target;
  }

  /** True once this edge was taken out of its graph. */
  public boolean isHidden() {
    return graph == null;
  }

  /** The next outgoing edge at the source, or null. */
  public Edge nextOut() {
    return step(source.out, 1);
  }

  /** The previous outgoing edge at the source, or null. */
  public Edge prevOut() {
    return step(source.out, -1);
  }

  private Edge step(List<Edge> list, int delta) {
    // indexOf is a linear search, so each step costs time in proportion to the source's
    // out-degree.
    int i = list.indexOf(this) + delta;
    return i >= 0 && i < list.size() ? list.get(i) : null;
  }

  public String toString() {
    return "edge " + index + " (" + source + " -> " + target + ")";
  }
}
