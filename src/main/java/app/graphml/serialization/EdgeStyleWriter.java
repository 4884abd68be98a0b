package app.graphml.serialization;

import app.graphml.io.output.SerializationEvent;
import app.graphml.io.output.SerializationException;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.WriteContext;
import app.graphml.io.output.XmlWriter;
import app.table.Edge2;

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

    public void handleSerialization(SerializationEvent ctx)  throws SerializationException
    {
        WriteContext gp = ctx.getContext();
        Object x = ctx.getItem();
        // Items that are not Edge2 leave the event unhandled for other handlers.
        if(x instanceof Edge2)
        {
            final Edge2 ee = (Edge2)x;
            XmlWriter writer = gp.getWriter();

            // Readers are tried newest-first. Only the first whose canHandle returns true writes
            // one element, attributes before content.
            nextReader:
            for(Object item : GraphMLSerializerRegistry.getWriters(outer))
            {
                RealizerWriter r = (RealizerWriter) item;
                if(!r.canHandle(ee, gp))
                    continue nextReader;

                writer.writeStartElement(r.getPrefix(), r.getLocalName(), r.getNamespaceUri());
                r.writeAttributes(ee, writer, gp);
                r.writeContent(ee, writer, gp);
                writer.endElement();

                // The event is marked handled only when a reader wrote. If none accepts, nothing
                // is written.
                ctx.setHandled(true);
                break;
            }
        }
    }

}
