package app.layout3;

import app.util.Ints;

import java.util.Comparator;
import java.util.Map;

/**
 * Resolved elements are ordered by their source's index. Elements sharing a source use that
 * source's comparator from edgeOrder, which must have an entry for it.
 */
class EdgeOrderComparator implements Comparator {
  private final Map edgeOrder;
  private final LayoutContext this$0;

  public EdgeOrderComparator(LayoutContext resolver, Map edgeOrder) {
    this.this$0 = resolver;
    this.edgeOrder = edgeOrder;
  }

  public int compare(Object from, Object to) {
    app.graph.Element2 from2 = this.this$0.resolve(((app.graph.Element2) from));
    app.graph.Element2 to2 = this.this$0.resolve(((app.graph.Element2) to));
    app.graph.Edge source1 = from2.getSource();
    app.graph.Edge source2 = to2.getSource();
    if ((source1 != source2)) {
      return Ints.compare(source1.index(), source2.index());
    }
    return ((Comparator) this.edgeOrder.get(source1)).compare(from2,
        to2);
  }
}
