/*
 * An event whose source is the Graph whose selection changed; it carries the affected item and
 * whether that item is now selected. isNodeEvent and isEdgeEvent test the item's type, so a label
 * subject makes both false.
 */
package app.table;

import java.util.EventObject;

import app.graph.Node;
import app.graph.Edge;

/**
 * The selection state of a node, an edge or a label of a graph changed.
 */
public class SelectionEvent extends EventObject {
    private final Object subject;
    private final boolean selected;

    public SelectionEvent(Graph graph, Object subject, boolean selected) {
        super(graph);
        this.subject = subject;
        this.selected = selected;
    }

    public Graph getGraph() {
        // The cast holds because the constructor only accepts a Graph as source.
        return (Graph) getSource();
    }

    /** The node, edge or label whose state changed. */
    public Object getSubject() {
        return subject;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isNodeEvent() {
        return subject instanceof Node;
    }

    public boolean isEdgeEvent() {
        return subject instanceof Edge;
    }
}
