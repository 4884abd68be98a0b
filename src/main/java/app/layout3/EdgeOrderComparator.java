/*
 * Orders resolved edges first by the index of their source node, then by the comparator that
 * edgeOrder holds for the shared source.
 */
package app.layout3;

import app.util.Ints;

import java.util.Comparator;
import java.util.Map;

class EdgeOrderComparator implements Comparator {
  private final Map edgeOrder;
  private final LayoutContext context;

  public EdgeOrderComparator(LayoutContext context, Map edgeOrder) {
    this.context = context;
    this.edgeOrder = edgeOrder;
  }

  public int compare(Object from, Object to) {
    app.graph.Edge resolvedFrom = this.context.resolve(((app.graph.Edge) from));
    app.graph.Edge resolvedTo = this.context.resolve(((app.graph.Edge) to));
    app.graph.Node source1 = resolvedFrom.getSource();
    app.graph.Node source2 = resolvedTo.getSource();
    // Sources are compared by identity. When they match, edgeOrder must hold a Comparator for that
    // node, or the call throws NullPointerException.
    if ((source1 != source2)) {
      return Ints.compare(source1.index(), source2.index());
    }
    return ((Comparator) this.edgeOrder.get(source1)).compare(resolvedFrom,
        resolvedTo);
  }
}
