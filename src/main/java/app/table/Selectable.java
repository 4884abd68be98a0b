package app.table;

/**
 * Can be selected.
 */
public interface Selectable {
}
