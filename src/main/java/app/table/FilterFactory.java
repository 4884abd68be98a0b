package app.table;

import app.graph.Edge;
import app.graph.Element2;
import app.util.Predicate;

/**
 * Makes filters that accept the items (nodes or edges) of one graph that meet a rule.
 */
class FilterFactory {
    private final Predicate rule;

    FilterFactory(Predicate rule) {
        this.rule = rule;
    }

    Predicate forGraph(Graph graph) {
        return new GraphFilter(this, graph);
    }

    static boolean accept(FilterFactory factory, Object o, Graph graph) {
        return (o instanceof Edge ? graph.contains((Edge) o) : o instanceof Element2 && graph.contains((Element2) o))
                && factory.rule.test(o);
    }
}
