package app.graphml.serialization;

/**
 * Handles the element of an edge once it has been read (the lookup key for edges).
 */
public interface EdgeAttributeHandler extends GraphAttributeHandler {
}
