package app.layout2;

import app.graph.Attribute;
import app.graph.Edge;
import app.graph.Element2;
import app.table.Graph;

/**
 * Tells a router which nodes are selected in the displayed graph of a module, and for an edge
 * whether one of its end nodes is.
 */
class NodeSelectionListener implements Attribute {
    private final Graph graph;

    NodeSelectionListener(AbstractLayoutProvider module, Graph graph) {
        this.graph = graph;
    }

    public Object get(Object item) {
        return getBool(item);
    }

    public int getInt(Object item) {
        return getBool(item) ? 1 : 0;
    }

    public double getDouble(Object item) {
        return getInt(item);
    }

    public boolean getBool(Object item) {
        if (item instanceof Element2) {
            return graph.isSelected(((Element2) item).getSource()) || graph.isSelected(((Element2) item).getTarget());
        }
        return item instanceof Edge && graph.isSelected((Edge) item);
    }
}
