/*
 * Orders edges by the edge2index value of the element in the first layout entry of the renderer
 * the context returns for each edge's target node.
 */
package app.layout3;

import app.util.Ints;

import java.util.Comparator;

class IndexComparator implements Comparator {
  private final LayoutContext context;
  private final app.graph.ObjectMap edge2index;

  IndexComparator(LayoutContext context,
      app.graph.ObjectMap edge2index) {
    this.context = context;
    this.edge2index = edge2index;
  }

  public int compare(Object from, Object to) {
    app.graph.Edge one = ((app.graph.Edge) from);
    app.graph.Edge two = ((app.graph.Edge) to);
    Renderer r1 = this.context
        .getRendererFor(one.getTarget());
    Renderer r2 = this.context
        .getRendererFor(two.getTarget());
    // Each target's renderer must have at least one item and that item must be a LayoutEntry; an
    // empty item list fails at get(0).
    app.graph.Edge edge1 = ((LayoutEntry) r1
        .getItems().get(0)).getElement();
    app.graph.Edge edge2 = ((LayoutEntry) r2
        .getItems().get(0)).getElement();
    return Ints.compare(this.edge2index.getInt(edge1),
        this.edge2index.getInt(edge2));
  }
}
