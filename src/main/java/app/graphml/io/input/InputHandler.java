/*
 * Receives either a data element or a key's default element; the current item's CreationProperties
 * are reached through the context.
 */
package app.graphml.io.input;

import org.w3c.dom.Element;

/**
 * Reads the data elements of one key. It runs before the element's node or edge is created and
 * puts what it read into the context's CreationProperties.
 */
public interface InputHandler {

    void handle(ParseContext ctx, Element data) throws DeserializationException;
}
