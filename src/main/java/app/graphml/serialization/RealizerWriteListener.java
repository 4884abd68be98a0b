/*
 * Write listener that records the element of every written graph node, then moves elements so that
 * each member ends up inside the graph child of its group's element. It acts only when the
 * context's RealizerHandler is an AdapterRealizerHandler, which supplies each node's parent. The
 * element map is shared across calls. Members written before their group are moved when the group
 * arrives, and members written after it are moved at once.
 */
package app.graphml.serialization;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.ItemEvents;
import app.graphml.io.output.RealizerHandler;
import app.graphml.io.output.WriteContext;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Nests the group hierarchy: as node elements are written, each is moved into the graph element
 * of its group node's element (made when the group gets its first member).
 */
class RealizerWriteListener implements ItemEvents.Listener {
    private final Map<app.graph.Node, Element> elements = new HashMap<>();

    RealizerWriteListener(GraphMLSerializerRegistry outer) {
    }

    public void itemDone(Object context, Object item, Element element) {
        RealizerHandler h = (RealizerHandler) ((WriteContext) context).lookup(RealizerHandler.class);
        if (!(h instanceof AdapterRealizerHandler) || !(item instanceof app.graph.Node)) {
            return;
        }
        AdapterRealizerHandler hierarchy = (AdapterRealizerHandler) h;
        elements.put((app.graph.Node) item, element);
        for (Map.Entry<app.graph.Node, Element> e : elements.entrySet()) {
            if (hierarchy.getParent(e.getKey()) == item) {
                // In the DOM, appendChild takes a node out of its current parent, so an element
                // already placed is relocated, not copied.
                graphOf(element).appendChild(e.getValue());
            }
        }
        Element parent = elements.get(hierarchy.getParent((app.graph.Node) item));
        if (parent != null) {
            graphOf(parent).appendChild(element);
        }
    }

    private static Element graphOf(Element node) {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if ("graph".equals(c.getLocalName())) {
                return (Element) c;
            }
        }
        Element g = node.getOwnerDocument().createElementNS(GraphMLHandler.NS, "graph");
        // Example: a node element with id n0 gets a graph child with id n0:.
        g.setAttribute("id", node.getAttribute("id") + ":");
        g.setAttribute("edgedefault", "directed");
        return (Element) node.appendChild(g);
    }
}
