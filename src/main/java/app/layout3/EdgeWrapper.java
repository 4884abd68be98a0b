/*
 * Holds one graph edge, so that a node-map value can stand for that edge.
 */
package app.layout3;

class EdgeWrapper {

  private final app.graph.Edge edge;

  public EdgeWrapper(app.graph.Edge edge) {
    this.edge = edge;
  }

  public app.graph.Edge getEdge() {
    return this.edge;
  }

}
