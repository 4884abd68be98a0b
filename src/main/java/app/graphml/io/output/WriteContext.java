/*
 * Shared state for every output handler during a GraphML write. Handlers get the target graph from
 * it, append output through its XmlWriter and find collaborators such as a RealizerHandler via
 * lookup.
 */
package app.graphml.io.output;

import app.graph.BaseGraph;

/**
 * The state of a GraphML write: the graph, the writer and the objects looked up by type.
 */
public interface WriteContext {

    BaseGraph getGraph();

    XmlWriter getWriter();

    Object lookup(Class type);

    /** Writes the object with the first SerializationHandler that handles it. */
    void serialize(Object item) throws SerializationException;
}
