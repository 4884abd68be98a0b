package app.table;

/**
 * Chooses the items a context acts on.
 */
public interface Selector {
}
