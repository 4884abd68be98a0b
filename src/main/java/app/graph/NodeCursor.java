/*
 * Narrows the item cursor so that current returns a Node.
 */
package app.graph;

/**
 * A cursor over nodes ({@link Node}).
 */
public interface NodeCursor extends ItemCursor {
  Node current();
}
