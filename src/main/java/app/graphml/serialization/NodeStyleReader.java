/*
 * Reads a realizer element by asking each RealizerReader in the registry's readers list in turn.
 */
package app.graphml.serialization;

import app.graphml.io.input.DeserializationException;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.ParseContext;

import org.w3c.dom.Element;

/**
 * Reads a realizer element with the first registered {@link RealizerReader} of its name.
 */
class NodeStyleReader implements DeserializationHandler {
    private final GraphMLSerializerRegistry outer;

    NodeStyleReader(GraphMLSerializerRegistry outer) {
        this.outer = outer;
    }

    public Object deserialize(ParseContext ctx, Element element) throws DeserializationException {
        // List order matters: the first reader returning non-null decides, and if every reader
        // declines, the result is null.
        for (Object item : GraphMLSerializerRegistry.getReaders(outer)) {
            Object realizer = ((RealizerReader) item).read(ctx, element);
            if (realizer != null) {
                return realizer;
            }
        }
        return null;
    }
}
