package app.table;

/**
 * What a graph context paints with.
 */
public interface Painter {
}
