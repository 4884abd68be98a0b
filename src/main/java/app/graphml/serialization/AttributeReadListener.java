/*
 * Passes item-read events on to the attribute handlers. The kind of the item that was read picks a
 * lookup key, and the handler found under that key receives the item and its element.
 */
package app.graphml.serialization;

import app.graph.BaseGraph;
import app.graph.Node;
import app.graph.Edge;
import app.graphml.io.ItemEvents;
import app.graphml.io.input.ParseContext;

import org.w3c.dom.Element;

/**
 * After each item read, hands its element to the attribute handler looked up for its kind.
 */
class AttributeReadListener implements ItemEvents.Listener {

    AttributeReadListener(GraphMLSerializerRegistry outer) {
    }

    public void itemDone(Object context, Object item, Element element) {
        ParseContext ctx = (ParseContext) context;
        // Anything that is not a graph, node or edge is treated as a port.
        Class kind = item instanceof BaseGraph ? GraphAttributeHandler.class
            : item instanceof Node ? NodeAttributeHandler.class
            : item instanceof Edge ? EdgeAttributeHandler.class : PortAttributeHandler.class;
        // EdgeAttributeHandler extends GraphAttributeHandler, so a single cast serves every kind
        // looked up here.
        GraphAttributeHandler h = (GraphAttributeHandler) ctx.lookup(kind);
        // When no handler is registered for the kind, the element is skipped without error.
        if (h != null) {
            h.handleAttributes(ctx, item, element);
        }
    }
}
