package app.table;

/**
 * Refers to a node.
 */
class NodeRef {
}
