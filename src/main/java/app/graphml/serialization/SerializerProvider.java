/*
 * Pairs serialize of a DOM node under a context string with deserialize, which yields an object
 * for a context, handler and type, possibly throwing DeserializationException.
 */
package app.graphml.serialization;

import app.graphml.io.input.DeserializationException;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.ParseContext;

import org.w3c.dom.Node;

public interface SerializerProvider {

    public void serialize(String context, Node data);

    public Object deserialize(String context, DeserializationHandler serializer, Class argType, ParseContext ctx) throws DeserializationException;
}
