package app.table;

/**
 * Guide lines shown while editing.
 */
public interface Guides {
}
