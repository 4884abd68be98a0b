/*
 * Orders edges by resolving each one through the layout context and then passing both resolved
 * edges to the wrapped comparator.
 */
package app.layout3;

import java.util.Comparator;

class ContextComparator implements Comparator {
  private final LayoutContext context;
  private final Comparator comparator;

  ContextComparator(LayoutContext context, Comparator comparator) {
    this.context = context;
    this.comparator = comparator;
  }

  /**
   * Both arguments must be app.graph.Edge; any other type throws ClassCastException at the cast.
   */
  public int compare(Object from, Object to) {
    app.graph.Edge resolvedFrom = this.context
        .resolve(((app.graph.Edge) from));
    app.graph.Edge resolvedTo = this.context.resolve(((app.graph.Edge) to));
    return this.comparator.compare(resolvedFrom, resolvedTo);
  }
}
