package app.table;

import a.graph.Edge;
import a.util.Predicate;

class GraphNodeFilter implements Predicate {

    private final Graph graph;

    GraphNodeFilter(Graph graph) {
        super();
        this.graph = graph;
    }

    /**
     * Accepts objects the graph contains. Input that is not an Edge throws ClassCastException.
     */
    public boolean accept(Object object) {
        return this.graph.contains(((Edge) object));
    }
}
