package app.table;

/**
 * A map from graph elements to their partners.
 */
final class ElementCache extends java.util.HashMap {
}
