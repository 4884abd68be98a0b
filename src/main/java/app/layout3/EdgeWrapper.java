package app.layout3;

/**
 * Callers test a map value with instanceof and then use the element it holds in place of the key's
 * own.
 */
class EdgeWrapper {

  private final app.graph.Element2 edge;

  public EdgeWrapper(app.graph.Element2 edge) {
    this.edge = edge;
  }

  public app.graph.Element2 getEdge() {
    return this.edge;
  }

}
