/*
 * forGraph binds the rule to one graph through GraphFilter. accept first requires the object to be
 * a node or edge contained in that graph, so the rule sees only such items and anything else is
 * rejected.
 */
package app.table;

import app.graph.Node;
import app.graph.Edge;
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
        return (o instanceof Node ? graph.contains((Node) o) : o instanceof Edge && graph.contains((Edge) o))
                && factory.rule.test(o);
    }
}
