package app.table;

/**
 * The component of a view configuration that computes the paths of edges.
 */
public interface PathCalculator {
}
