package app.layout3;

import java.util.Comparator;

/**
 * Both elements are resolved through the context first, so the delegate only ever compares
 * resolved elements.
 */
class ContextComparator implements Comparator {
  private final LayoutContext val$context;
  private final Comparator val$comparator;

  ContextComparator(LayoutContext context, Comparator comparator) {
    this.val$context = context;
    this.val$comparator = comparator;
  }

  public int compare(Object from, Object to) {
    app.graph.Element2 from2 = this.val$context
        .resolve(((app.graph.Element2) from));
    app.graph.Element2 to2 = this.val$context.resolve(((app.graph.Element2) to));
    return this.val$comparator.compare(from2, to2);
  }
}
