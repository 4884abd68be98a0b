package app.table;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * A Swing component that shows a Graph. A view can be bound to a named configuration of
 * ConfigRegistry.
 */
public abstract class GraphView extends JComponent {
    private static final Map<GraphView, Configuration> configurations = new WeakHashMap<>();

    public abstract Graph getGraph();

    /** Repaints the view. */
    public void refresh() {
        repaint();
    }

    static Configuration getConfiguration(GraphView view) {
        return configurations.get(view);
    }

    static void setConfiguration(GraphView view, Configuration configuration) {
        configurations.put(view, configuration);
    }
}
