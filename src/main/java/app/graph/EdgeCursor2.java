package app.graph;

/**
 * A cursor over edges ({@link Element2}).
 */
public interface EdgeCursor2 extends ItemCursor {
  Element2 current();
}
