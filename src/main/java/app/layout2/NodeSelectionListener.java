package app.layout2;

import app.graph.BoolAttribute;
import app.graph.Edge;
import app.graph.Element2;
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
        if (item instanceof Element2) {
            return graph.isSelected(((Element2) item).getSource()) || graph.isSelected(((Element2) item).getTarget());
        }
        return item instanceof Edge && graph.isSelected((Edge) item);
    }
}
