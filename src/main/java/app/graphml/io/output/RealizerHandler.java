/*
 * Looked up by DataHandler to find the realizer written for a node or edge.
 */
package app.graphml.io.output;

/**
 * Gives the realizer (the look) of a node or edge written.
 */
public interface RealizerHandler {

    Object getRealizer(Object item);
}
