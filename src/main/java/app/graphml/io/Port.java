package app.graphml.io;

/**
 * A port of a node, the end point of an edge at that node.
 */
public interface Port {
}
