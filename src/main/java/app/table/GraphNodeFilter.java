package app.table;

import app.graph.Node;
import app.util.Predicate;

class GraphNodeFilter implements Predicate {

    private final Graph graph;

    GraphNodeFilter(Graph graph) {
        super();
        this.graph = graph;
    }

    /**
     * Accepts objects the graph contains. Input that is not a Node throws ClassCastException.
     */
    public boolean test(Object object) {
        return this.graph.contains(((Node) object));
    }
}
