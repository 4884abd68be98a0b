package app.graphml.serialization;

import app.graphml.io.output.SerializationEvent;
import app.graphml.io.output.SerializationException;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.WriteContext;
import app.graphml.io.output.XmlWriter;
import app.table.LayoutEdge;

/**
 * Writes an edge realizer with the first registered {@link RealizerWriter}
 * that accepts it.
 */
class EdgeStyleWriter implements SerializationHandler
{
    private final GraphMLSerializerRegistry outer;

    EdgeStyleWriter(GraphMLSerializerRegistry outer) throws SerializationException
    {
        this.outer = outer;
    }

    public void handleSerialization(SerializationEvent event)  throws SerializationException
    {
        WriteContext ctx = event.getContext();
        Object value = event.getItem();
        // Items that are not LayoutEdge leave the event unhandled for other handlers.
        if(value instanceof LayoutEdge)
        {
            final LayoutEdge edge = (LayoutEdge)value;
            XmlWriter writer = ctx.getWriter();

            // Writers are tried newest-first. Only the first whose canHandle returns true writes
            // one element, attributes before content.
            nextWriter:
            for(Object item : GraphMLSerializerRegistry.getWriters(outer))
            {
                RealizerWriter r = (RealizerWriter) item;
                if(!r.canHandle(edge, ctx))
                    continue nextWriter;

                writer.writeStartElement(r.getPrefix(), r.getLocalName(), r.getNamespaceUri());
                r.writeAttributes(edge, writer, ctx);
                r.writeContent(edge, writer, ctx);
                writer.endElement();

                // The event is marked handled only when a writer wrote. If none accepts, nothing
                // is written.
                event.setHandled(true);
                break;
            }
        }
    }

}
