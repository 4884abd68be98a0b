package app.layout;

import layout.GraphView;
import layout.Layouter;

/**
 * Runs a layouter (layout.Layouter) on a graph.
 */
public class PainterAdapter {
    private final Layouter painter;

    public PainterAdapter(Layouter painter) {
        this.painter = painter;
    }

    public void apply(GraphView graph) {
        painter.doLayout(graph);
    }
}
