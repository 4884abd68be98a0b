/*
 * Runs a layouter on a graph and, when animated, replays the move with a Swing timer. Start
 * positions are recorded first, then the layouter places the nodes, then the end positions are
 * read. After that, each timer tick sets every node at a fraction of the way between its start and
 * end and refreshes the views.
 */
package app.table;

import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayouterAdapter;

/**
 * Lays a displayed graph out; animated, the nodes then move from their old to their new places in
 * 10 steps of 30 ms (when the graph is shown).
 */
class OutlineLayouter {
    private boolean animated;

    void setAnimated(boolean animated) {
        this.animated = animated;
    }

    void apply(final Graph graph, LayouterAdapter layouter) {
        // Each array holds the start x and y now and gets the end x and y after the layout; only
        // the location is animated, so size changes show at once.
        final Map<Node, double[]> from = new HashMap<>();
        for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
            LayoutNode r = graph.getLayoutNode(c.current());
            from.put(c.current(), new double[] {r.getX(), r.getY(), 0, 0});
        }
        layouter.apply(graph);
        // Without animation, in a headless environment, or when no view shows the graph, the nodes
        // stay where the layouter put them and the views are refreshed once.
        if (!animated || GraphicsEnvironment.isHeadless() || graph.getCurrentView() == null) {
            graph.updateViews();
            return;
        }
        // The end positions are read here, while the nodes still sit at them; the first tick then
        // moves each node back to one tenth of the way from its start.
        for (Map.Entry<Node, double[]> e : from.entrySet()) {
            LayoutNode r = graph.getLayoutNode(e.getKey());
            e.getValue()[2] = r.getX();
            e.getValue()[3] = r.getY();
        }
        // A one-element array, because the lambda cannot change a local counter.
        final int[] step = {0};
        final Timer timer = new Timer(30, null);
        timer.addActionListener(ev -> {
            // Ticks give t values of 0.1, 0.2 and so on up to 1.0, so the last tick puts each node
            // exactly at its end position.
            double t = ++step[0] / 10.0;
            for (Map.Entry<Node, double[]> e : from.entrySet()) {
                double[] p = e.getValue();
                LayoutNode r = graph.getLayoutNode(e.getKey());
                // Nodes that no longer have a realizer are skipped.
                if (r != null) r.setLocation(p[0] + (p[2] - p[0]) * t, p[1] + (p[3] - p[1]) * t);
            }
            graph.updateViews();
            // Stops after the tenth tick; as with every Swing timer, the ticks run on the event
            // thread.
            if (step[0] >= 10) timer.stop();
        });
        timer.start();
    }
}
