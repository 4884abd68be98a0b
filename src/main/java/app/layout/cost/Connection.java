/*
 * Pairs the edge currently being routed with an earlier-routed edge it crosses, in that order.
 */
package app.layout.cost;

import app.graph.Edge;

/**
 * A crossing between the edge being routed (first) and an edge routed before (second).
 */
public class Connection {
  private final Edge first;
  private final Edge second;

  public Connection(Edge first, Edge second) {
    this.first = first;
    this.second = second;
  }

  public Edge getFirst() {
    return first;
  }

  public Edge getSecond() {
    return second;
  }
}
