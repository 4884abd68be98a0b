package app.table;

/**
 * Refers to an edge.
 */
class EdgeRef {
}
