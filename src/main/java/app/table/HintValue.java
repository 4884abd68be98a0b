/*
 * Pairs a Graph with its HintSource, both fixed at construction, so they travel as one object.
 */
package app.table;

/**
 * The value of the ObjectHintKey rendering hint: the graph being painted and what paints it.
 */
public class HintValue {
    private final Graph graph;
    private final HintSource source;

    HintValue(Graph graph, HintSource source) {
        this.graph = graph;
        this.source = source;
    }
}
