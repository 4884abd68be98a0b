/*
 * Reads the graph's edge selection on each call; nodes and any other non-edge objects always give
 * false.
 */
package app.layout2;

import app.graph.BoolAttribute;
import app.graph.Edge;
import app.table.Graph;

/**
 * Tells a router, under {@link layout.Layouter#SELECTION_SCOPE_KEY}, which edges are selected in
 * the displayed graph of a module.
 */
class SelectionScopeListener extends BoolAttribute {
    private final Graph graph;

    SelectionScopeListener(AbstractLayoutProvider module, Graph graph) {
        this.graph = graph;
    }

    public boolean getBool(Object edge) {
        return edge instanceof Edge && graph.isSelected((Edge) edge);
    }
}
