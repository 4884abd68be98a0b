package app.graphml.serialization;

import app.graphml.io.input.DeserializationException;
import app.graphml.io.input.ParseContext;

import org.w3c.dom.Element;

/**
 * Makes a realizer from an element of its name (the "readers" list of the registry is the input
 * side).
 */
public interface RealizerReader {

    /** The realizer, or null if the element is not of this reader's name. */
    Object read(ParseContext ctx, Element element) throws DeserializationException;
}
