/*
 * Drives GraphML reading and writing: each call creates a fresh setup object, runs a fixed
 * sequence of overridable hooks on it, and then lets the setup do the work. Handlers added through
 * the protected methods live in lists owned by this object, and every setup gets a reference to
 * those lists, so the handlers apply to all later reads and writes. The default element factory
 * creates plain nodes and edges and keeps no ports.
 */
package app.graphml.io;

import app.graph.BaseGraph;
import app.graph.Node;
import app.graph.Edge;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.GraphElementFactory;
import app.graphml.io.input.InputSetup;
import app.graphml.io.input.ParseContext;
import app.graphml.io.output.OutputSetup;
import app.graphml.io.output.SerializationHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a graph as GraphML and reads GraphML into a graph. Each write and read is set up afresh
 * through the protected hooks, which subclasses extend.
 */
public class GraphMLHandler {
    /**
     * The standard GraphML namespace; InputSetup only looks at elements in it, and OutputSetup
     * writes every element in it.
     */
    public static final String NS = "http://graphml.graphdrawing.org/xmlns";
    /** The namespace of the realizer, label and value elements (prefix "y"). */
    public static final String Y_NS = "urn:graph-editor:graphml";

    private final List<SerializationHandler> serializers = new ArrayList<>();
    private final List<DeserializationHandler> deserializers = new ArrayList<>();

    public void write(BaseGraph graph, OutputStream out) throws IOException {
        // The hooks run in this order and all before setup.write, so everything they register is
        // in place when the document is built.
        OutputSetup setup = new OutputSetup(graph, serializers);
        configureOutputLookup(graph, setup);
        registerOutputConfigurators(graph, setup);
        registerOutputHandlers(graph, setup);
        configureOutputEvents(graph, setup);
        configureOutputProperties(graph, setup);
        setup.write(out);
    }

    public void read(BaseGraph graph, InputStream in) throws IOException {
        // Parsing rejects malformed XML, and edges whose source or target id names no node, before
        // any item is created.
        read(graph, InputSetup.parse(in));
    }

    /** Reads the document, as InputSetup.parse returns it, into the graph. */
    public void read(BaseGraph graph, Element root) throws IOException {
        InputSetup setup = new InputSetup(graph, deserializers);
        registerInputProviders(graph, setup);
        registerInputHandlers(graph, setup);
        configureInputLookup(graph, setup);
        configureInputEvents(graph, setup);
        configureInputProperties(graph, setup);
        // The factory is set after all hooks have run, so an overriding createElementFactory can
        // see what the hooks registered on the setup.
        setup.setElementFactory(createElementFactory(setup, graph));
        setup.read(root);
    }

    protected void addSerializationHandler(SerializationHandler handler) {
        serializers.add(handler);
    }

    protected void addDeserializationHandler(DeserializationHandler handler) {
        deserializers.add(handler);
    }

    protected void configureOutputLookup(BaseGraph graph, OutputSetup setup) {
    }

    protected void registerOutputConfigurators(BaseGraph graph, OutputSetup setup) {
    }

    protected void registerOutputHandlers(BaseGraph graph, OutputSetup setup) {
    }

    protected void configureOutputEvents(BaseGraph graph, OutputSetup setup) {
    }

    protected void configureOutputProperties(BaseGraph graph, OutputSetup setup) {
    }

    protected void registerInputProviders(BaseGraph graph, InputSetup setup) {
    }

    protected void registerInputHandlers(BaseGraph graph, InputSetup setup) {
    }

    protected void configureInputLookup(BaseGraph graph, InputSetup setup) {
    }

    protected void configureInputEvents(BaseGraph graph, InputSetup setup) {
    }

    protected void configureInputProperties(BaseGraph graph, InputSetup setup) {
    }

    /** Plain nodes and edges in the graph; ports are not kept. */
    protected GraphElementFactory createElementFactory(InputSetup setup, BaseGraph graph) {
        return new GraphElementFactory() {
            public Node createNode(ParseContext ctx) {
                return ctx.getGraph().createNode();
            }

            public Edge createEdge(ParseContext ctx, Node source, Port sp, Node target, Port tp) {
                return ctx.getGraph().createEdge(source, target);
            }

            public Port createPort(ParseContext ctx, Node node) {
                // Returning null means every port id is registered with null, so edges read
                // through this factory get null ports.
                return null;
            }
        };
    }
}
