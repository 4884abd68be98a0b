package app.table;

/**
 * The component of a view configuration that handles the bends of edges.
 */
public interface BendHandler {
}
