package app.graphml.serialization;

import app.graphml.io.input.DeserializationException;
import app.graphml.io.input.ParseContext;

import org.w3c.dom.Element;

/**
 * Makes a realizer from an element of its name (the "writers" list of the registry is the input
 * side).
 */
public interface RealizerWriter {

    /** The realizer, or null if the element is not of this writer's name. */
    Object read(ParseContext ctx, Element element) throws DeserializationException;
}
