package app.layout.cost;

import app.graph.Element2;

/**
 * A crossing between the edge being routed (first) and an edge routed before (second).
 */
public class Connection {
  private final Element2 first;
  private final Element2 second;

  public Connection(Element2 first, Element2 second) {
    this.first = first;
    this.second = second;
  }

  public Element2 getFirst() {
    return first;
  }

  public Element2 getSecond() {
    return second;
  }
}
