/*
 * Turns a graph's current selection into ObjectMap data by walking the selection cursors and
 * marking each node or edge true, and finds the GraphCanvas an action event belongs to. Each call
 * creates a fresh map, so later selection changes don't reach it, and unselected items get no
 * entry. The class holds no state and can't be instantiated.
 */
package app.table;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import app.edit.EdgeSet;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.ObjectMap;
import app.util.MapFactory;

/**
 * Static helpers over a displayed graph and its views: the selection as data (for layouts) and
 * the view an action event comes from.
 */
public final class GraphAccess {
    /** The name of the label editing action. */
    public static final Object EDIT_LABEL = "Edit Label";

    private GraphAccess() {
    }

    /** The selected nodes as data: true for a selected node. */
    public static ObjectMap selectedNodes(Graph graph) {
        ObjectMap map = MapFactory.createMap();
        for (NodeCursor c = graph.selectedNodes(); c.isValid(); c.next()) {
            map.setBool(c.current(), true);
        }
        return map;
    }

    /** The selected edges as data: true for a selected edge. */
    public static ObjectMap getSelectedEdges(Graph graph) {
        ObjectMap map = MapFactory.createMap();
        for (EdgeCursor c = graph.selectedEdges(); c.isValid(); c.next()) {
            map.setBool(c.current(), true);
        }
        return map;
    }

    /** All edges of the graph as a set. */
    public static EdgeSet getEdges(Graph graph) {
        return new EdgeSet(graph.edges());
    }

    /** The selected nodes and edges as data: true for a selected one. */
    public static ObjectMap getSelectionMap(Graph graph) {
        // Starts from the node map and adds the edges to that same object, so one map holds both
        // kinds of keys.
        ObjectMap map = selectedNodes(graph);
        for (EdgeCursor c = graph.selectedEdges(); c.isValid(); c.next()) {
            map.setBool(c.current(), true);
        }
        return map;
    }

    /**
     * The view an action was started in: the fixed view if given, else the canvas the event's
     * source component lies in, else the current view of nothing (null).
     */
    public static GraphCanvas canvasOf(ActionEvent event, GraphCanvas fixed) {
        // A fixed view always wins, even when the event came from another canvas.
        if (fixed != null) {
            return fixed;
        }
        // A null event is accepted and treated like an event without a source.
        Object source = event == null ? null : event.getSource();
        if (source instanceof GraphCanvas) {
            return (GraphCanvas) source;
        }
        if (source instanceof Component) {
            // getAncestorOfClass walks up the parent chain and yields null when no GraphCanvas
            // encloses the source, so null here means the event came from outside any view.
            return (GraphCanvas) SwingUtilities.getAncestorOfClass(GraphCanvas.class, (Component) source);
        }
        return null;
    }
}
