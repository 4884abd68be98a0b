/*
 * Walks an array copy of a collection taken at construction, using a position that starts at zero
 * and only grows until toFirst resets it; the Nodes and Edges subclasses cast current to the item
 * type.
 */
package app.graph;

import java.util.Collection;

/**
 * A cursor over a copy of the items taken when it is created, so items may be removed from the
 * graph or list while it walks.
 */
abstract class SnapshotCursor implements ItemCursor {
  private final Object[] items;
  private int pos;

  SnapshotCursor(Collection<?> items) {
    this.items = items.toArray();
  }

  public boolean isValid() {
    return pos < items.length;
  }

  public Object current() {
    // Calling this while isValid is false throws ArrayIndexOutOfBoundsException.
    return items[pos];
  }

  public void next() {
    pos++;
  }

  public void toFirst() {
    pos = 0;
  }

  static final class Nodes extends SnapshotCursor implements NodeCursor {
    Nodes(Collection<?> items) {
      super(items);
    }

    public Node current() {
      return (Node) super.current();
    }
  }

  static final class Edges extends SnapshotCursor implements EdgeCursor {
    Edges(Collection<?> items) {
      super(items);
    }

    public Edge current() {
      return (Edge) super.current();
    }
  }
}
