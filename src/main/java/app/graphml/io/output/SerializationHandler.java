/*
 * One link of the chain that WriteContext.serialize walks; it writes only items it recognises.
 */
package app.graphml.io.output;

/**
 * Writes the objects it knows (a realizer, a label, a colour...) and marks the event handled.
 */
public interface SerializationHandler {

    void handleSerialization(SerializationEvent event) throws SerializationException;
}
