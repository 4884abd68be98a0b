/*
 * The contract NodeStyleWriter drives: canHandle picks the writer, and the prefix, local name and
 * namespace form the start tag. writeAttributes then runs before writeContent, and the caller
 * closes the element.
 */
package app.graphml.serialization;

import app.graphml.io.output.SerializationException;
import app.graphml.io.output.WriteContext;
import app.graphml.io.output.XmlWriter;

/**
 * Writes the realizers it can handle as one element (the "writers" list of the registry is the
 * output side).
 */
public interface RealizerWriter {

    boolean canHandle(Object realizer, WriteContext ctx);

    String getPrefix();

    String getLocalName();

    String getNamespaceUri();

    void writeAttributes(Object realizer, XmlWriter writer, WriteContext ctx) throws SerializationException;

    void writeContent(Object realizer, XmlWriter writer, WriteContext ctx) throws SerializationException;
}
