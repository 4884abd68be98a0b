/*
 * Holds one GraphML read: it collects handler providers, lookups and properties, and then reads a
 * parsed document into the graph. The read first asks every provider for a handler for each key.
 * It then walks the graphs depth first and creates each node and its ports at once, while edges
 * are only collected; edges are created after all nodes exist, and graph and document data are
 * read last. Before each item is created, its defaults and data go to the key handlers, which fill
 * the CreationProperties that lookup returns and the factory reads.
 */
package app.graphml.io.input;

import app.graph.BaseGraph;
import app.graph.Edge;
import app.graphml.io.GraphMLHandler;
import app.graphml.io.ItemEvents;
import app.graphml.io.Port;
import app.graphml.io.ReferenceResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One GraphML read into a graph: the handler providers asked for each key, the lookups, the
 * properties, the read events and the element factory; and the read itself.
 */
public class InputSetup implements ParseContext {
    /** The CreationProperties key of the group node a node is read into (null at top level). */
    public static final String PARENT = "PARENT";
    /** The CreationProperties key telling that a node is a group (it has a graph inside, or a folder type). */
    public static final String GROUP = "GROUP";

    private final BaseGraph graph;
    private final List<DeserializationHandler> deserializers;
    private final List<InputHandlerProvider> providers = new ArrayList<>();
    private final Map<Class, Object> lookups = new HashMap<>();
    private final Map<String, Object> properties = new HashMap<>();
    private final ItemEvents readEvents = new ItemEvents();
    /**
     * Maps a key's id attribute to its handler; only keys that some provider handled are present.
     */
    private final Map<String, InputHandler> handlers = new HashMap<>();
    /**
     * Default elements of handled keys, grouped by the key's for attribute, such as "node", "edge"
     * or "all".
     */
    private final Map<String, List<Element>> defaults = new HashMap<>();
    private GraphElementFactory factory;
    /**
     * readData replaces this for each item, so it always belongs to the item being read.
     */
    private CreationProperties creationProperties = new CreationProperties();

    public InputSetup(BaseGraph graph, List<DeserializationHandler> deserializers) {
        this.graph = graph;
        this.deserializers = deserializers;
    }

    public void addHandlerProvider(InputHandlerProvider provider) {
        providers.add(provider);
    }

    public void addLookup(Class type, Object value) {
        lookups.put(type, value);
    }

    public ItemEvents getReadEvents() {
        return readEvents;
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setElementFactory(GraphElementFactory factory) {
        this.factory = factory;
    }

    public BaseGraph getGraph() {
        return graph;
    }

    /** The object registered for the type; CreationProperties are those of the item being read. */
    public Object lookup(Class type) {
        return type == CreationProperties.class ? creationProperties : lookups.get(type);
    }

    public Object deserialize(Element element) throws DeserializationException {
        // Handlers are tried in list order and the first non-null result wins, so null means a
        // handler declined, not that it read a null value.
        for (DeserializationHandler h : deserializers) {
            Object o = h.deserialize(this, element);
            if (o != null) {
                return o;
            }
        }
        // Unless this property is Boolean.TRUE, an element that no handler reads is an error.
        if (Boolean.TRUE.equals(getProperty("y.io.graphml.input.DeserializationProperties.IGNORE_UNKNOWN_REALIZERS"))) {
            return null;
        }
        throw new DeserializationException("cannot read element " + element.getTagName());
    }

    /** The GraphML document's root element; refused if it is no XML or an edge has an unknown end node. */
    public static Element parse(InputStream in) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for the getElementsByTagNameNS and getNamespaceURI
            // checks below and in children.
            f.setNamespaceAware(true);
            root = f.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            // Parser and configuration errors become DeserializationException; I/O errors from the
            // stream pass through unchanged.
            throw new DeserializationException(e.getMessage());
        }
        Set<String> nodes = new HashSet<>();
        // getElementsByTagNameNS searches all descendants, so nodes in nested graphs count as
        // known edge ends.
        NodeList list = root.getElementsByTagNameNS(GraphMLHandler.NS, "node");
        for (int i = 0; i < list.getLength(); i++) {
            nodes.add(((Element) list.item(i)).getAttribute("id"));
        }
        list = root.getElementsByTagNameNS(GraphMLHandler.NS, "edge");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            if (!nodes.contains(e.getAttribute("source")) || !nodes.contains(e.getAttribute("target"))) {
                throw new DeserializationException("edge " + e.getAttribute("id") + " has an unknown end node");
            }
        }
        return root;
    }

    /** Reads the document, as parse returns it, into the graph. */
    public void read(Element root) throws IOException {
        for (Element key : children(root, "key")) {
            HandlerRequest request = new HandlerRequest(key);
            // Every provider is asked even after one has answered, so the last provider to set a
            // handler decides.
            for (InputHandlerProvider p : providers) {
                p.provideHandler(request);
            }
            if (request.isHandled()) {
                handlers.put(key.getAttribute("id"), request.getHandler());
                // Defaults are kept only for handled keys, because readData could not dispatch the
                // others.
                for (Element d : children(key, "default")) {
                    defaults.computeIfAbsent(key.getAttribute("for"), f -> new ArrayList<>()).add(d);
                }
            }
        }
        ReferenceResolver ids = (ReferenceResolver) lookup(ReferenceResolver.class);
        List<Element> edges = new ArrayList<>();
        // The root is first in this list, so document data is read before any graph's data, yet
        // only after all nodes and edges exist.
        List<Element> graphs = new ArrayList<>(List.of(root));
        for (Element g : children(root, "graph")) {
            readGraph(g, null, edges, graphs, ids);
        }
        // edges after the nodes (an edge may refer to a node that comes after it), the data of the
        // document and graphs last (it may refer to nodes and edges)
        for (Element e : edges) {
            // Each edge gets fresh CreationProperties, filled before createEdge so that the
            // factory sees this edge's data.
            readData(e, new CreationProperties());
            app.graph.Node source = (app.graph.Node) ids.resolve(e.getAttribute("source"));
            app.graph.Node target = (app.graph.Node) ids.resolve(e.getAttribute("target"));
            // Ports are registered as the node id, a colon and the port name, so an edge with
            // source n0 and sourceport p1 resolves the id "n0:p1".
            Edge edge = factory.createEdge(this, source,
                (Port) ids.resolve(e.getAttribute("source") + ":" + e.getAttribute("sourceport")), target,
                (Port) ids.resolve(e.getAttribute("target") + ":" + e.getAttribute("targetport")));
            // Registering the edge after it is created lets the graph and document data read later
            // refer to it by id.
            ids.register(e.getAttribute("id"), edge);
            readEvents.fire(this, edge, e);
        }
        for (Element g : graphs) {
            readData(g, new CreationProperties());
            // The event for every graph element, the root included, carries the whole target graph
            // as its item.
            readEvents.fire(this, graph, g);
        }
    }

    private void readGraph(Element g, app.graph.Node parent, List<Element> edges, List<Element> graphs, ReferenceResolver ids)
        throws IOException {
        // Each graph is added before its children, so the list is in document pre-order and a
        // parent graph's data is read before a nested one's.
        graphs.add(g);
        for (Element e : children(g, null)) {
            // Only direct GraphML children are walked; data and other elements here are skipped,
            // because graph data is read later.
            if ("edge".equals(e.getLocalName())) {
                edges.add(e);
            } else if ("node".equals(e.getLocalName())) {
                CreationProperties props = new CreationProperties();
                props.put(PARENT, parent);
                // GROUP is stored as a Boolean, so handlers and the factory can read it before the
                // nested graph is walked.
                props.put(GROUP, !children(e, "graph").isEmpty() || e.hasAttribute("editor.foldertype"));
                // Data must be read before createNode, because the factory reads this node's
                // CreationProperties through lookup.
                readData(e, props);
                app.graph.Node node = factory.createNode(this);
                // The node is registered at once, before any edge is created, so edge ends
                // anywhere in the document can resolve it.
                ids.register(e.getAttribute("id"), node);
                readEvents.fire(this, node, e);
                for (Element p : children(e, "port")) {
                    readData(p, new CreationProperties());
                    Port port = factory.createPort(this, node);
                    ids.register(e.getAttribute("id") + ":" + p.getAttribute("name"), port);
                    readEvents.fire(this, port, p);
                }
                // Nested graphs are read after the node exists, and the node is passed in as the
                // parent of their nodes.
                for (Element inner : children(e, "graph")) {
                    readGraph(inner, node, edges, graphs, ids);
                }
            }
        }
    }

    /**
     * Hands the data elements of the element to the handlers of their keys, after the defaults of
     * the keys for such elements (so its own data wins).
     */
    private void readData(Element owner, CreationProperties props) throws DeserializationException {
        creationProperties = props;
        // Defaults for this element kind come first, then defaults for all kinds, then the
        // element's own data. Example: a node key d0 with default red, on a node whose own data d0
        // is blue, calls the d0 handler with red and then with blue.
        List<Element> data = new ArrayList<>(defaults.getOrDefault(owner.getLocalName(), List.of()));
        data.addAll(defaults.getOrDefault("all", List.of()));
        data.addAll(children(owner, "data"));
        for (Element d : data) {
            // A default element is dispatched by its parent key's id and a data element by its key
            // attribute; keys with no handler are skipped.
            InputHandler h = handlers.get("default".equals(d.getLocalName())
                ? ((Element) d.getParentNode()).getAttribute("id") : d.getAttribute("key"));
            if (h != null) {
                h.handle(this, d);
            }
        }
    }

    /** The child elements of the GraphML namespace with the local name (any name for null). */
    private static List<Element> children(Element e, String name) {
        List<Element> list = new ArrayList<>();
        // Only direct children are scanned, so elements deeper down are never returned.
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && GraphMLHandler.NS.equals(c.getNamespaceURI())
                && (name == null || name.equals(c.getLocalName()))) {
                list.add((Element) c);
            }
        }
        return list;
    }
}
