/*
 * Handles serialization events whose item is a LayoutNode by delegating to the first matching
 * RealizerWriter in the registry's writers list. Other items, and nodes that no writer accepts,
 * leave the event unhandled.
 */
package app.graphml.serialization;

import app.graphml.io.output.SerializationEvent;
import app.graphml.io.output.SerializationException;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.WriteContext;
import app.graphml.io.output.XmlWriter;
import app.table.LayoutNode;

/**
 * Writes a node realizer with the first registered {@link RealizerWriter} that accepts it, as
 * EdgeStyleWriter does for edge realizers.
 */
class NodeStyleWriter implements SerializationHandler {
    private final GraphMLSerializerRegistry outer;

    NodeStyleWriter(GraphMLSerializerRegistry outer) {
        this.outer = outer;
    }

    public void handleSerialization(SerializationEvent event) throws SerializationException {
        WriteContext ctx = event.getContext();
        if (event.getItem() instanceof LayoutNode) {
            XmlWriter writer = ctx.getWriter();
            for (Object item : GraphMLSerializerRegistry.getWriters(outer)) {
                RealizerWriter r = (RealizerWriter) item;
                if (r.canHandle(event.getItem(), ctx)) {
                    // The start tag comes from the writer's prefix, name and namespace. Attributes
                    // are written before content so that they land on this element, and then the
                    // element is closed.
                    writer.writeStartElement(r.getPrefix(), r.getLocalName(), r.getNamespaceUri());
                    r.writeAttributes(event.getItem(), writer, ctx);
                    r.writeContent(event.getItem(), writer, ctx);
                    writer.endElement();
                    event.setHandled(true);
                    // Only one writer writes a node; because canHandle may accept subtypes,
                    // earlier writers in the list shadow later ones.
                    break;
                }
            }
        }
    }
}
