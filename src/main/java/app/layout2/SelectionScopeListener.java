package app.layout2;

import app.graph.BoolAttribute;
import app.graph.Element2;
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
        return edge instanceof Element2 && graph.isSelected((Element2) edge);
    }
}
