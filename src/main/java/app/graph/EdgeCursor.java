/*
 * Narrows the item cursor so that current returns an Edge.
 */
package app.graph;

/**
 * A cursor over edges ({@link Edge}).
 */
public interface EdgeCursor extends ItemCursor {
  Edge current();
}
