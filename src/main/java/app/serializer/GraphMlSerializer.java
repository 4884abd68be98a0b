/*
 * Reads and writes GraphML through a handler from createHandler. Reading parses the stream into a
 * DOM root before resetting the graph, and attaches a GraphAdapter when the graph has none, so the
 * handler can rebuild groups.
 */
package app.serializer;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.input.InputSetup;
import app.graphml.serialization.GraphMLSerializerRegistry;
import app.table.Graph;
import app.tree.model.GraphAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Element;

/**
 * GraphML through the handler registry with the realizer, style and label handlers: reading
 * replaces the graph's content.
 */
public class GraphMlSerializer extends Serializer {

    public GraphMlSerializer() {
    }

    /** The handler that does the work, made afresh for each read and write. */
    protected GraphMLHandler createHandler() {
        // Subclasses override this to change which handlers take part; every call builds a new
        // one, so nothing carries over between reads and writes.
        return new GraphMLSerializerRegistry();
    }

    public void read(Graph graph, InputStream in) throws IOException {
        Element root = InputSetup.parse(in);
        graph.reset();
        if (GraphAdapter.forGraph(graph) == null) {
            new GraphAdapter(graph); // so that the groups read are kept as groups
        }
        createHandler().read(graph, root);
    }

    public void write(Graph graph, OutputStream out) throws IOException {
        createHandler().write(graph, out);
    }
}
