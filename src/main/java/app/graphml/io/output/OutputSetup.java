/*
 * Holds one GraphML write: it gathers configurators, handlers, lookups and properties, then builds
 * a DOM document and serializes it with indentation. The document holds one key element per
 * registered handler, the document data, and a single directed graph whose nodes, then edges, each
 * carry data elements from the handlers of their scope. Node and edge ids come from the
 * ReferenceResolver lookup, and write events let listeners rework each item's element after it is
 * written. The setup also serves as the registry that configurators fill during the write.
 */
package app.graphml.io.output;

import app.graph.BaseGraph;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graphml.io.GraphMLHandler;
import app.graphml.io.ItemEvents;
import app.graphml.io.KeyScope;
import app.graphml.io.ReferenceResolver;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One GraphML write of a graph: the configurators and handlers, the lookups, the properties, the
 * write events; and the write itself.
 */
public class OutputSetup extends OutputRegistry implements WriteContext {
    private final BaseGraph graph;
    private final List<SerializationHandler> serializers;
    private final List<OutputConfigurator> configurators = new ArrayList<>();
    private final Map<Class, Object> lookups = new HashMap<>();
    private final Map<String, Object> properties = new HashMap<>();
    private final ItemEvents writeEvents = new ItemEvents();
    /**
     * Created at the start of write, so getWriter returns null before then.
     */
    private XmlWriter writer;

    public OutputSetup(BaseGraph graph, List<SerializationHandler> serializers) {
        this.graph = graph;
        this.serializers = serializers;
    }

    public void addLookup(Class type, Object value) {
        lookups.put(type, value);
    }

    public Object lookup(Class type) {
        return lookups.get(type);
    }

    public void addConfigurator(OutputConfigurator configurator) {
        configurators.add(configurator);
    }

    public void addHandlerProvider(OutputHandler handler) {
        // The handler's own scope is used, and register ignores a second handler of the same class
        // for that scope.
        register(handler, handler.getScope());
    }

    public ItemEvents getWriteEvents() {
        return writeEvents;
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public BaseGraph getGraph() {
        return graph;
    }

    public XmlWriter getWriter() {
        return writer;
    }

    public void serialize(Object item) throws SerializationException {
        SerializationEvent event = new SerializationEvent(this, item);
        // Serializers are tried in order, and the loop stops as soon as one marks the event
        // handled.
        for (int i = 0; i < serializers.size() && !event.isHandled(); i++) {
            serializers.get(i).handleSerialization(event);
        }
        // Unless the property is Boolean.TRUE, an item that no serializer handles is an error.
        if (!event.isHandled() && !Boolean.TRUE.equals(
            properties.get("y.io.graphml.output.SerializationProperties.IGNORE_UNKNOWN_REALIZERS"))) {
            throw new SerializationException("cannot write " + item);
        }
    }

    public void write(OutputStream out) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new SerializationException(e.getMessage());
        }
        writer = new XmlWriter(doc);
        writer.writeStartElement(null, "graphml", GraphMLHandler.NS);
        WriteSupport support = (WriteSupport) lookup(WriteSupport.class);
        if (support != null) {
            support.writeDocumentStart(writer.getCurrent());
        }
        // Configurators run here, before the key loop, so the handlers they register are given key
        // elements.
        for (OutputConfigurator c : configurators) {
            c.configure(this);
        }
        for (int i = 0; i < handlers.size(); i++) {
            writer.writeStartElement(null, "key", GraphMLHandler.NS);
            // Key ids follow registration order, so the third handler gets d2; its for attribute
            // is the lower-cased scope, such as "edge".
            writer.attr("id", "d" + i);
            writer.attr("for", scopes.get(i).name().toLowerCase());
            handlers.get(i).writeKey(this);
            writer.endElement();
        }
        // Document-scope data goes straight under the root, after the keys and before the graph
        // element.
        writeData(KeyScope.GRAPHML, graph);
        ReferenceResolver ids = (ReferenceResolver) lookup(ReferenceResolver.class);
        writer.writeStartElement(null, "graph", GraphMLHandler.NS);
        // There is always one graph element with the fixed id G, and every edge is written as
        // directed.
        writer.attr("id", "G");
        writer.attr("edgedefault", "directed");
        writeData(KeyScope.GRAPH, graph);
        // The graph event fires while the graph element is open, before any node or edge is inside
        // it.
        writeEvents.fire(this, graph, writer.getCurrent());
        // Nodes are written first, so by the time an edge's source and target ids are written, the
        // node elements with those ids exist.
        for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
            writer.writeStartElement(null, "node", GraphMLHandler.NS);
            writer.attr("id", ids.getId(c.current()));
            writeData(KeyScope.NODE, c.current());
            Element node = writer.getCurrent();
            writer.endElement(); // before the listeners, which may move the element into its group
            // The node element is already closed here, whereas edge listeners below see their
            // element still open.
            writeEvents.fire(this, c.current(), node);
        }
        for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
            writer.writeStartElement(null, "edge", GraphMLHandler.NS);
            writer.attr("id", ids.getId(c.current()));
            // End ids come from the same resolver, which gives an item the same id every time, so
            // they match the ids on the node elements.
            writer.attr("source", ids.getId(c.current().getSource()));
            writer.attr("target", ids.getId(c.current().getTarget()));
            writeData(KeyScope.EDGE, c.current());
            writeEvents.fire(this, c.current(), writer.getCurrent());
            writer.endElement();
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // INDENT set to yes makes the transformer break and indent lines; transform errors
            // become SerializationException.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new SerializationException(e.getMessage());
        }
    }

    /** A data element for each handler of the scope that writes something for the item. */
    private void writeData(KeyScope scope, Object item) throws SerializationException {
        for (int i = 0; i < handlers.size(); i++) {
            // Only handlers of the requested scope write here, which keeps node keys out of edge
            // elements.
            if (scopes.get(i) == scope) {
                writer.writeStartElement(null, "data", GraphMLHandler.NS);
                // The key attribute repeats the key loop's "d" plus position, so each data element
                // points at its handler's key.
                writer.attr("key", "d" + i);
                Element data = writer.getCurrent();
                handlers.get(i).writeData(this, item);
                writer.endElement();
                // A handler that wrote nothing leaves an empty element, and removing it means
                // items carry data only for keys that had something to say.
                if (!data.hasChildNodes()) {
                    data.getParentNode().removeChild(data);
                }
            }
        }
    }
}
