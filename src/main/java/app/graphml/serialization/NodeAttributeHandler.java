package app.graphml.serialization;

/**
 * Handles the element of a node once it has been read (the lookup key for nodes).
 */
public interface NodeAttributeHandler extends GraphAttributeHandler {
}
