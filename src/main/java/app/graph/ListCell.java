/*
 * Holds one value of a PointList, with links to its neighbours that PointList maintains.
 */
package app.graph;

/**
 * A cell of a {@link PointList}.
 */
public class ListCell {
  Object value;
  ListCell prev;
  ListCell next;

  ListCell(Object value) {
    this.value = value;
  }

  /** The following cell, or null at the end. */
  public ListCell next() {
    return next;
  }

  public Object value() {
    return value;
  }
}
