package app.table;

/**
 * What a view paints over the graph.
 */
public interface Overlay {
}
