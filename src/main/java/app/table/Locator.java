package app.table;

/**
 * Finds items by position.
 */
public interface Locator {
}
