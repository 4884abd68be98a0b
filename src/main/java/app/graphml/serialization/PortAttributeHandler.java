package app.graphml.serialization;

/**
 * Handles the element of a port once it has been read (the lookup key for ports).
 */
public interface PortAttributeHandler extends GraphAttributeHandler {
}
