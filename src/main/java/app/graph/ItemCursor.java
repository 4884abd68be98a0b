/*
 * Defines the shared walking protocol, which node and edge cursors refine with typed current
 * methods.
 */
package app.graph;

/**
 * A cursor over the items of a graph or a list: test with isValid, read with current, step with
 * next. toFirst moves back to the first item.
 */
public interface ItemCursor {
  boolean isValid();

  Object current();

  void next();

  void toFirst();
}
