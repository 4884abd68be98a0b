package app.layout;

import layout.GraphView;
import layout.Painter;

/**
 * Runs a layouter (layout.Painter) on a graph.
 */
public class PainterAdapter {
    private final Painter painter;

    public PainterAdapter(Painter painter) {
        this.painter = painter;
    }

    public void apply(GraphView graph) {
        painter.doLayout(graph);
    }
}
