package app.table;

/**
 * A graph context's model part.
 */
public interface Model {
}
