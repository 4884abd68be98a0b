/*
 * Handles one GraphML key, identified by scope and type name, in both directions. On write it sets
 * the key's editor.type and serializes, for each item, either its realizer or the matching graph
 * attribute. On read, provideHandler claims matching key elements and handle parks each parsed
 * value in the CreationProperties. Once the item exists, GraphAttributeReader calls store to move
 * the value into the graph.
 */
package app.graphml.serialization;

import app.geom.BoundsRect;
import app.graph.Attribute;
import app.graph.BaseGraph;
import app.graph.ObjectMap;
import app.graphml.io.KeyScope;
import app.graphml.io.input.CreationProperties;
import app.graphml.io.input.DeserializationException;
import app.graphml.io.input.HandlerRequest;
import app.graphml.io.input.InputHandler;
import app.graphml.io.input.InputHandlerProvider;
import app.graphml.io.input.ParseContext;
import app.graphml.io.output.OutputHandler;
import app.graphml.io.output.RealizerHandler;
import app.graphml.io.output.SerializationException;
import app.graphml.io.output.WriteContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One GraphML key of a scope, by its type name. A "...graphics" key holds the realizer of each node
 * or edge; any other key holds the graph's data provider of that name (for the graph: the value
 * itself, for nodes and edges: a map from item to value). Values are written and read through the
 * serialization handlers; plain text data reads as a string.
 */
class DataHandler implements OutputHandler, InputHandlerProvider, InputHandler {
    /**
     * Keys under which graphics values are parked during a read: a BoundsRect goes under
     * NODE_LAYOUT and any other value under REALIZER.
     */
    static final String REALIZER = "y.io.graphml.input.CreationPropertyKeys.REALIZER";
    static final String NODE_LAYOUT = "y.io.graphml.input.CreationPropertyKeys.NODE_LAYOUT";

    private final KeyScope scope;
    private final String type;

    DataHandler(KeyScope scope, String type) {
        this.scope = scope;
        this.type = type;
    }

    private boolean isGraphics() {
        // Any type ending in graphics counts, for example nodegraphics, edgegraphics or
        // graphgraphics.
        return type.endsWith("graphics");
    }

    public KeyScope getScope() {
        return scope;
    }

    public void writeKey(WriteContext ctx) {
        ctx.getWriter().attr("editor.type", type);
    }

    public void writeData(WriteContext ctx, Object item) throws SerializationException {
        Object value;
        if (isGraphics()) {
            RealizerHandler realizers = (RealizerHandler) ctx.lookup(RealizerHandler.class);
            // With no registered RealizerHandler, a fallback without a group adapter is used; it
            // still finds realizers when the graph is a table Graph.
            value = (realizers != null ? realizers : new AdapterRealizerHandler(null, ctx.getGraph())).getRealizer(item);
        } else {
            // At graph scope the attribute itself is the value. At node, edge and port scope it
            // must be an Attribute keyed by item; otherwise nothing is written.
            value = ctx.getGraph().getAttribute(type);
            if (scope == KeyScope.NODE || scope == KeyScope.EDGE || scope == KeyScope.PORT) {
                value = value instanceof Attribute ? ((Attribute) value).get(item) : null;
            }
        }
        // A null value leaves the data element empty.
        if (value != null) {
            ctx.serialize(value);
        }
    }

    /** Whether the key element is one of this handler's: its "for" and its type or name match. */
    boolean accepts(Object key) {
        Element e = (Element) key;
        // The scope name matches "for" ignoring case, so KeyScope.NODE accepts for="node". The
        // type may match either editor.type or attr.name.
        return scope.name().equalsIgnoreCase(e.getAttribute("for"))
            && (type.equals(e.getAttribute("editor.type")) || type.equals(e.getAttribute("attr.name")));
    }

    public void provideHandler(HandlerRequest request) {
        // The first provider to claim a request wins; later ones leave it alone.
        if (!request.isHandled() && accepts(request.getData())) {
            request.setHandler(this);
        }
    }

    /** Reads the data into the CreationProperties; the item's data is stored once it exists. */
    public void handle(ParseContext ctx, Element data) throws DeserializationException {
        Element child = null;
        // Stops at the first element child, skipping any text or comment nodes before it.
        for (Node n = data.getFirstChild(); n != null && child == null; n = n.getNextSibling()) {
            child = n instanceof Element ? (Element) n : null;
        }
        // With no element child, the whole text content becomes the value, so <data>hello</data>
        // yields the string hello.
        Object value = child != null ? ctx.deserialize(child) : data.getTextContent();
        CreationProperties props = (CreationProperties) ctx.lookup(CreationProperties.class);
        if (value != null) {
            // Non-graphics values are keyed by this handler itself, which lets
            // GraphAttributeReader find it and call store. Graphics values go under the shared
            // string keys and are never stored by that reader.
            props.put(!isGraphics() ? this : value instanceof BoundsRect ? NODE_LAYOUT : REALIZER, value);
        }
    }

    /** Stores a value read for the item in the graph's data provider. */
    void store(BaseGraph graph, Object item, Object value) {
        // Graph and document scopes store the value directly as a graph property.
        if (scope == KeyScope.GRAPH || scope == KeyScope.GRAPHML) {
            graph.setProperty(type, value);
        } else {
            // The first value for a type creates an edge map for edge scope and a node map for
            // every other item scope, ports included. Later values reuse that map.
            if (!(graph.getAttribute(type) instanceof ObjectMap)) {
                graph.setProperty(type, scope == KeyScope.EDGE ? graph.createEdgeMap() : graph.createNodeMap());
            }
            ((ObjectMap) graph.getAttribute(type)).set(item, value);
        }
    }
}
