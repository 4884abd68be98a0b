/*
 * A node selection whose model is the graph its canvas currently displays, so every map and unmap
 * method returns its argument and resetGraph and layoutElements do nothing. It listens to the
 * canvas's Graph property. On each change it detaches its handlers from the old graph, drops its
 * nodes and attaches to the new graph. The removals handler prunes held nodes that are no longer
 * in the graph.
 */
package app.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import app.graph.Node;
import app.graph.Edge;

/**
 * The window's selection controller: its model is the graph the canvas shows, so elements map to
 * themselves. It holds the nodes selected in the view (once selection events pause) while they
 * stay in the graph, its handlers following the canvas to each new graph; relayout keeps the
 * elements and applies the default style to them.
 */
public class ViewSelection extends ElementSelection implements PropertyChangeListener {
    private final GraphCanvas canvas;
    private Graph graph;
    /** Drops held nodes that left the graph, once per outermost compound change. */
    private final GraphSelectionHandler removals = new GraphSelectionHandler() {
        protected void handleSelection(Graph graph) {
            // Iterating a copy lets removeNode change items during the loop.
            for (Object node : new java.util.ArrayList(items)) {
                if (!graph.contains((Node) node)) {
                    removeNode((Node) node);
                }
            }
        }
    };

    public ViewSelection(GraphCanvas canvas) {
        super(TYPE_NODE);
        this.canvas = canvas;
        canvas.addPropertyChangeListener("Graph", this);
        // Passing null performs the first attach; graph is still null, so nothing is detached.
        propertyChange(null);
    }

    /** Moves the handlers from the graph left to the one the canvas now shows. */
    public void propertyChange(PropertyChangeEvent e) {
        if (graph != null) {
            uninstallHandler();
            graph.removeListener(removals);
            graph.removeGraphListener(removals);
            // The held nodes belong to the old graph, so they are dropped before the switch.
            clearNodes();
        }
        graph = canvas.getGraph();
        installHandler();
        graph.addListener(removals);
        graph.addGraphListener(removals);
    }

    public Graph getModel() {
        return graph;
    }

    public Graph getGraph() {
        return graph;
    }

    /** The model is the displayed graph itself: its elements are kept, not rebuilt. */
    void resetGraph(Graph graph) {
    }

    protected void layoutElements() {
    }

    public Node mapNode(Node node) {
        return node;
    }

    public Node unmapNode(Node node) {
        return node;
    }

    public Edge mapEdge(Edge edge) {
        return edge;
    }

    public Edge unmapEdge(Edge edge) {
        return edge;
    }
}
