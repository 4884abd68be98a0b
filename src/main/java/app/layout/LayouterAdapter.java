/*
 * Wraps one Layouter, fixed at construction, and runs its doLayout on whatever GraphView apply is
 * given.
 */
package app.layout;

import layout.GraphView;
import layout.Layouter;

/**
 * Runs a layouter (layout.Layouter) on a graph.
 */
public class LayouterAdapter {
    private final Layouter layouter;

    public LayouterAdapter(Layouter layouter) {
        this.layouter = layouter;
    }

    public void apply(GraphView graph) {
        layouter.doLayout(graph);
    }
}
