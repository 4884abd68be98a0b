/*
 * Keeps items in a doubly linked chain of cells with a size count. first, last and size must
 * agree: an empty list has both ends null and size zero, and every insertion or removal updates
 * all three.
 */
package app.graph;

/**
 * A doubly linked list of any items (points, segments, positions), walked by its cells.
 */
public class PointList {
  private ListCell first;
  private ListCell last;
  private int size;

  public PointList() {
  }

  public void add(Object value) {
    addLast(value);
  }

  public void addFirst(Object value) {
    ListCell cell = new ListCell(value);
    cell.next = first;
    if (first != null) {
      first.prev = cell;
    } else {
      // The list was empty, so the new cell is also the last one.
      last = cell;
    }
    first = cell;
    size++;
  }

  public void addLast(Object value) {
    ListCell cell = new ListCell(value);
    cell.prev = last;
    if (last != null) {
      last.next = cell;
    } else {
      first = cell;
    }
    last = cell;
    size++;
  }

  /** Removes and returns the item at the position. */
  public Object remove(int index) {
    // index must lie between 0 and size-1; the walk from the first cell takes time in proportion
    // to index.
    ListCell cell = first;
    for (int i = 0; i < index; i++) {
      cell = cell.next;
    }
    // Unlinking the head or tail cell moves the matching end pointer in place of a neighbour's
    // link.
    if (cell.prev != null) {
      cell.prev.next = cell.next;
    } else {
      first = cell.next;
    }
    if (cell.next != null) {
      cell.next.prev = cell.prev;
    } else {
      last = cell.prev;
    }
    size--;
    return cell.value;
  }

  public void clear() {
    first = null;
    last = null;
    size = 0;
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  /** The first cell, or null when empty. */
  public ListCell firstCell() {
    return first;
  }

  /** Puts the items in the order of the comparator; equal items keep their order. */
  @SuppressWarnings("unchecked")
  public void sort(java.util.Comparator comparator) {
    java.util.List<Object> items = items();
    items.sort(comparator);
    // Writes the sorted values back into the existing cells in order, so the cell objects keep
    // their identity while their values move.
    ListCell c = first;
    for (Object item : items) {
      c.value = item;
      c = c.next;
    }
  }

  java.util.List<Object> items() {
    java.util.List<Object> items = new java.util.ArrayList<>(size);
    for (ListCell c = first; c != null; c = c.next) {
      items.add(c.value);
    }
    return items;
  }
}
