/*
 * Answers whether an item counts as selected by reading the graph's selection on each call: a node
 * by its own state, an edge by either end node, and any other object never.
 */
package app.layout2;

import app.graph.BoolAttribute;
import app.graph.Node;
import app.graph.Edge;
import app.table.Graph;

/**
 * Tells a router which nodes are selected in the displayed graph of a module, and for an edge
 * whether one of its end nodes is.
 */
class NodeSelectionListener extends BoolAttribute {
    private final Graph graph;

    NodeSelectionListener(AbstractLayoutProvider module, Graph graph) {
        this.graph = graph;
    }

    public boolean getBool(Object item) {
        if (item instanceof Edge) {
            return graph.isSelected(((Edge) item).getSource()) || graph.isSelected(((Edge) item).getTarget());
        }
        return item instanceof Node && graph.isSelected((Node) item);
    }
}
