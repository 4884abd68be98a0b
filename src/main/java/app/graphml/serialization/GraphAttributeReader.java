/*
 * Finishes an item after it has been read. Values parked in the CreationProperties under
 * DataHandler keys go into the graph's data, then every y-namespace descendant element is passed
 * to the registered ElementAttributeHandler.
 */
package app.graphml.serialization;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.input.CreationProperties;
import app.graphml.io.input.ParseContext;
import app.table.ConfigurationContext;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stores the data read for an item, and hands every element inside the item's element (its
 * realizer and labels) to the ElementAttributeHandler, with the configurations of this read.
 */
class GraphAttributeReader implements GraphAttributeHandler {
    /**
     * One configuration context per reader, shared by every item it handles.
     */
    private final ConfigurationContext configurations = new ConfigurationContext();

    GraphAttributeReader(GraphMLSerializerRegistry outer) {
    }

    public void handleAttributes(ParseContext ctx, Object item, Element element) {
        CreationProperties props = (CreationProperties) ctx.lookup(CreationProperties.class);
        for (Map.Entry<Object, Object> e : props.entrySet()) {
            // Only entries keyed by a DataHandler are stored; graphics entries under string keys
            // are left untouched.
            if (e.getKey() instanceof DataHandler) {
                ((DataHandler) e.getKey()).store(ctx.getGraph(), item, e.getValue());
            }
        }
        ElementAttributeHandler h = (ElementAttributeHandler) ctx.lookup(ElementAttributeHandler.class);
        // The wildcard returns all descendants in that namespace in document order, nested ones
        // included, so a label inside a realizer is visited too.
        NodeList all = element.getElementsByTagNameNS(GraphMLHandler.Y_NS, "*");
        // Without a registered handler, the loop does not run.
        for (int i = 0; h != null && i < all.getLength(); i++) {
            h.handleAttribute(all.item(i), configurations, ctx);
        }
    }
}
