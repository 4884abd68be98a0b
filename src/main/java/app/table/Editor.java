package app.table;

/**
 * Edits the items of a context.
 */
public interface Editor {
}
