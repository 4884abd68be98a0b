package app.graphml.io.input;

import org.w3c.dom.Element;

/**
 * Reads an object from an element, such as a realizer, a label or a colour.
 */
public interface DeserializationHandler {

    /** The object read, or null if this handler does not read such elements. */
    Object deserialize(ParseContext ctx, Element element) throws DeserializationException;
}
