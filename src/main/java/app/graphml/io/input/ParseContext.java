/*
 * Handed to handlers and the element factory so they can reach the target graph, typed lookups and
 * nested deserialization.
 */
package app.graphml.io.input;

import app.graph.BaseGraph;

import org.w3c.dom.Element;

/**
 * The state of a GraphML read: the graph read into and the objects looked up by type.
 */
public interface ParseContext {

    BaseGraph getGraph();

    Object lookup(Class type);

    /** The object read from the element by the first DeserializationHandler that reads it. */
    Object deserialize(Element element) throws DeserializationException;
}
