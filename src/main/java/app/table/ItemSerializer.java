/*
 * Writes a node or edge value as a reference element carrying the id the context's
 * ReferenceResolver gives it, and on reading turns such an element back into the object the same
 * resolver maps that id to.
 */
package app.table;

import app.graph.Node;
import app.graph.Edge;
import app.graphml.io.GraphMLHandler;
import app.graphml.io.ReferenceResolver;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.ParseContext;
import app.graphml.io.output.SerializationEvent;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.XmlWriter;

import org.w3c.dom.Element;

/**
 * A node or edge given as a value (user data): written as {@code <y:Item ref="id"/>} with the id
 * of the item, read back as the item read under that id.
 */
public class ItemSerializer implements SerializationHandler, DeserializationHandler {

    public void handleSerialization(SerializationEvent event) {
        // Other values are left unhandled, so the event stays open.
        if (event.getItem() instanceof Node || event.getItem() instanceof Edge) {
            ReferenceResolver ids = (ReferenceResolver) event.getContext().lookup(ReferenceResolver.class);
            XmlWriter w = event.getContext().getWriter();
            w.writeStartElement("y", "Item", GraphMLHandler.Y_NS);
            // The id is fetched at write time, so the resolver must already be in the context when
            // serialization runs.
            w.attr("ref", ids.getId(event.getItem()));
            w.endElement();
            event.setHandled(true);
        }
    }

    public Object deserialize(ParseContext ctx, Element element) {
        // Any element outside the Y namespace or not named Item yields null.
        return GraphMLHandler.Y_NS.equals(element.getNamespaceURI()) && "Item".equals(element.getLocalName())
            ? ((ReferenceResolver) ctx.lookup(ReferenceResolver.class)).resolve(element.getAttribute("ref")) : null;
    }
}
