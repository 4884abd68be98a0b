package app.graph;

/**
 * A cursor over nodes ({@link Edge}).
 */
public interface EdgeCursor extends ItemCursor {
  Edge current();
}
