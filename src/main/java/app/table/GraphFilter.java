package app.table;

import app.util.Predicate;

/**
 * Predicate that hands every test to FilterFactory.accept with the stored factory and graph.
 */
class GraphFilter implements Predicate {
    private final FilterFactory factory;
    private final Graph graph;
    
    GraphFilter (FilterFactory filterFactory, Graph graph) {
        this.factory = filterFactory;
        this.graph = graph;
    }
    
    public boolean test (Object o) {
        return FilterFactory.accept (factory, o, graph);
    }
    
    
}
