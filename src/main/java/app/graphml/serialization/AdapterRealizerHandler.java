/*
 * Supplies realizers for writing and answers group questions for GroupStateWriter. DataHandler
 * also builds one with a null adapter when no RealizerHandler is registered, which keeps realizer
 * lookup working without any group data.
 */
package app.graphml.serialization;

import app.graph.BaseGraph;
import app.graph.Node;
import app.graph.Edge;
import app.graphml.io.output.RealizerHandler;
import app.table.Graph;
import app.tree.model.GraphAdapter;

/**
 * The realizers of a Graph's nodes and edges, and the group hierarchy of its GraphAdapter (none
 * when the adapter is null).
 */
class AdapterRealizerHandler implements RealizerHandler {
    private final GraphAdapter adapter;
    private final BaseGraph graph;

    AdapterRealizerHandler(GraphAdapter adapter, BaseGraph graph) {
        this.adapter = adapter;
        this.graph = graph;
    }

    public Object getRealizer(Object item) {
        // Graphs that are not a table Graph have no realizers, so every item yields null and
        // DataHandler writes nothing for it.
        if (!(graph instanceof Graph)) {
            return null;
        }
        // Nodes resolve to their layout node and edges through edgeOf; any other item, such as a
        // port, gives null.
        return item instanceof Node ? ((Graph) graph).getLayoutNode((Node) item)
            : item instanceof Edge ? ((Graph) graph).edgeOf((Edge) item) : null;
    }

    /** The group node the node lies in, or null. */
    Node getParent(Node node) {
        return adapter == null ? null : adapter.parentOf(node);
    }

    boolean isGroup(Node node) {
        return adapter != null && adapter.isGroupNode(node);
    }
}
