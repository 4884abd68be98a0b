/*
 * Represents a graph vertex and keeps its outgoing and incoming edges in two lists, which the
 * navigation and degree methods read directly. Every cursor it hands out walks a copy, so the
 * graph can gain or lose edges during a walk without disturbing the walk.
 */
package app.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a {@link BaseGraph}. Its outgoing and incoming edges are kept in creation order.
 */
public class Node {
  BaseGraph graph;
  int index;
  final List<Edge> out = new ArrayList<>();
  final List<Edge> in = new ArrayList<>();

  protected Node(BaseGraph graph) {
    this.graph = graph;
  }

  /** The graph that holds this node, null once removed. */
  public BaseGraph getGraph() {
    return graph;
  }

  /** The position of this node in its graph's node order. */
  public int index() {
    return index;
  }

  /** All edges at this node: the outgoing ones, then the incoming ones. */
  public EdgeCursor incident() {
    // Builds a fresh list so that one cursor covers both lists in turn; the out edges come first,
    // so a self-loop appears twice.
    List<Edge> all = new ArrayList<>(out);
    all.addAll(in);
    return new SnapshotCursor.Edges(all);
  }

  /** The outgoing edges (this node is their source). */
  public EdgeCursor outEdges() {
    return new SnapshotCursor.Edges(out);
  }

  /** The incoming edges (this node is their target). */
  public EdgeCursor inEdges() {
    return new SnapshotCursor.Edges(in);
  }

  public Edge firstOut() {
    return out.isEmpty() ? null : out.get(0);
  }

  public Edge lastOut() {
    return out.isEmpty() ? null : out.get(out.size() - 1);
  }

  public Edge firstIn() {
    return in.isEmpty() ? null : in.get(0);
  }

  public Edge lastIn() {
    return in.isEmpty() ? null : in.get(in.size() - 1);
  }

  public int outDegree() {
    return out.size();
  }

  public int inDegree() {
    return in.size();
  }

  /** The number of edges at this node; a self-loop counts twice. */
  public int getEdgeCount() {
    // Example: two outgoing edges and one incoming edge give 3.
    return out.size() + in.size();
  }

  public String toString() {
    return "node " + index;
  }
}
