/*
 * Two maps from nodes and edges to their realizers drive the overrides of layout.GraphView:
 * bounds, end points and paths are read from and written to the realizers. Creating and removing
 * elements keeps the maps in step with the superclass graph, sets modified and notifies the
 * GraphEventListeners. Selection lives on the realizers and labels, and GraphListeners hear of it
 * only on a change. The class also holds the views showing it, the current view, the nesting depth
 * of update groups, the undo history and the file state.
 */
package app.table;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import a.event.GraphEvent;
import a.event.GraphEventListener;
import app.geom.BoundsRect;
import app.geom.Point;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ItemCursor;

/**
 * The displayed graph: a layout graph whose nodes have a LayoutNode realizer and whose edges have
 * a LayoutEdge realizer. The node bounds of the layout view are the realizers' bounds, so a layout
 * run on this graph moves the drawn nodes. Views (GraphCanvas) registered here are repainted by
 * updateViews, and after the outermost endUpdate.
 */
public class Graph extends layout.GraphView {
    /**
     * Also serves as the membership test of contains: an element without a realizer here counts as
     * outside this graph, and the geometry overrides fall back to the superclass for it.
     */
    private final Map<Node, LayoutNode> nodeRealizers = new HashMap<>();
    private final Map<Edge, LayoutEdge> edgeRealizers = new HashMap<>();
    private final List<GraphCanvas> views = new ArrayList<>();
    private final List<GraphListener> listeners = new ArrayList<>();
    private final List<GraphEventListener> graphListeners = new ArrayList<>();
    /**
     * The first registered view unless set otherwise; when it is removed, the first remaining view
     * takes over.
     */
    private GraphCanvas currentView;
    /**
     * Prototypes: the create methods without a realizer argument give each new element a copy, so
     * later edits to one element leave the prototype alone.
     */
    private LayoutNode defaultNode = new LayoutNode();
    private LayoutEdge defaultEdge = new LayoutEdge();
    /**
     * The number of beginUpdate calls not yet ended.
     */
    private int updateDepth;
    private URL url;
    /**
     * Set by every create and remove, and cleared only by markSaved.
     */
    private boolean modified;
    private Object state;
    private EditHistory history;
    private app.util.GraphModel model;

    public Graph() {
    }

    /** The realizer of the node, or null if the node is not in this graph. */
    public LayoutNode getLayoutNode(Node node) {
        return nodeRealizers.get(node);
    }

    /** The realizer of the edge, or null if the edge is not in this graph. */
    public LayoutEdge edgeOf(Edge edge) {
        return edgeRealizers.get(edge);
    }

    /** The node's bounds are its realizer's live bounds. */
    public BoundsRect getBounds(Node node) {
        LayoutNode r = nodeRealizers.get(node);
        // Returns the realizer's own bounds object, so a layout that writes to it moves the drawn
        // node directly.
        return r != null ? r.bounds : super.getBounds(node);
    }

    /** The edge's start is its realizer's source port: the source centre moved by the port offset. */
    public Point getStartPoint(Edge edge) {
        LayoutEdge r = edgeRealizers.get(edge);
        if (r == null) {
            return super.getStartPoint(edge);
        }
        LayoutNode s = getLayoutNode(edge.getSource());
        // A source centre of (50, 40) with port offset (10, 0) gives the start point (60, 40).
        return new Point(s.getCenterX() + r.sourcePort.x, s.getCenterY() + r.sourcePort.y);
    }

    public Point getEndPoint(Edge edge) {
        LayoutEdge r = edgeRealizers.get(edge);
        if (r == null) {
            return super.getEndPoint(edge);
        }
        LayoutNode t = getLayoutNode(edge.getTarget());
        return new Point(t.getCenterX() + r.targetPort.x, t.getCenterY() + r.targetPort.y);
    }

    public void setStartPoint(Edge edge, Point p) {
        LayoutNode s = getLayoutNode(edge.getSource());
        // Stored as an offset from the node centre, the inverse of getStartPoint: (60, 40) on
        // centre (50, 40) stores (10, 0), so the end follows the node when it moves.
        edgeOf(edge).setSourcePoint(p.x - s.getCenterX(), p.y - s.getCenterY());
    }

    public void setEndPoint(Edge edge, Point p) {
        LayoutNode t = getLayoutNode(edge.getTarget());
        edgeOf(edge).setTargetPoint(p.x - t.getCenterX(), p.y - t.getCenterY());
    }

    /**
     * The edge's path is its realizer's: it reads as the start point, the bends and the end point.
     * As on a layout view, clear drops every point (the realizer keeps only its ends) and lineTo
     * appends one: a bend, unless it lies on the start or end point already (within 1e-6, as those
     * are read back as a centre moved by an offset).
     */
    public layout.PathBuilder pathOf(Object edge) {
        // An edge without a realizer gets the superclass builder unchanged.
        LayoutEdge r = edgeRealizers.get(edge);
        if (r == null) {
            return super.pathOf(edge);
        }
        Edge e = (Edge) edge;
        layout.PathBuilder path = new layout.PathBuilder() {
            public void clear() {
                super.clear();
                // Dropping the bends too keeps the realizer matching the builder's emptied point
                // list.
                r.clearBends();
            }

            public void lineTo(double x, double y) {
                super.lineTo(x, y);
                Point p = new Point(x, y);
                // The ends are not bends, so a layout that writes start, bends and end through
                // lineTo stores only the middle points.
                if (Point.distance(p, getStartPoint(e)) > 1e-6 && Point.distance(p, getEndPoint(e)) > 1e-6) {
                    r.addBend(x, y);
                }
            }
        };
        // Filled with the present route, so a reader of the builder sees start, bends and end.
        path.getPoints().add(getStartPoint(e));
        for (int i = 0; i < r.bendCount(); i++) {
            path.getPoints().add(new Point(r.getBend(i).getX(), r.getBend(i).getY()));
        }
        path.getPoints().add(getEndPoint(e));
        return path;
    }

    /** A node with a copy of the default realizer. */
    public Node createNode() {
        return createNode(new LayoutNode(defaultNode));
    }

    /** A node drawn by the given realizer. */
    public Node createNode(LayoutNode realizer) {
        Node node = super.createNode();
        // Owner, node and map entry are set before the event fires, so listeners find a complete
        // realizer. The realizer passed in is used as it is, not copied.
        realizer.owner = this;
        realizer.node = node;
        nodeRealizers.put(node, realizer);
        modified = true;
        fire(GraphEvent.NODE_CREATED, node);
        return node;
    }

    /** A node of the given size with a copy of the default realizer. */
    public Node createNode(double width, double height) {
        Node node = createNode();
        // The size is set after NODE_CREATED has fired, so at that moment listeners see the
        // default size.
        getLayoutNode(node).setSize(width, height);
        return node;
    }

    public Edge createEdge(Node source, Node target) {
        return createEdge(source, target, new LayoutEdge(defaultEdge));
    }

    /** An edge drawn by the given realizer. */
    public Edge createEdge(Node source, Node target, LayoutEdge realizer) {
        Edge edge = super.createEdge(source, target);
        realizer.owner = this;
        realizer.edge = edge;
        edgeRealizers.put(edge, realizer);
        modified = true;
        fire(GraphEvent.EDGE_CREATED, edge);
        return edge;
    }

    public void removeEdge(Edge edge) {
        super.removeEdge(edge);
        // The realizer leaves the map after the superclass removal and before the event, so
        // listeners see the edge as gone.
        edgeRealizers.remove(edge);
        modified = true;
        fire(GraphEvent.EDGE_REMOVED, edge);
    }

    public void removeNode(Node node) {
        super.removeNode(node);
        nodeRealizers.remove(node);
        modified = true;
        fire(GraphEvent.NODE_REMOVED, node);
    }

    /** Removes all nodes and edges. */
    public void reset() {
        for (NodeCursor c = nodes(); c.isValid(); c.next()) {
            removeNode(c.current());
        }
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean contains(Node node) {
        return nodeRealizers.containsKey(node);
    }

    public boolean contains(Edge edge) {
        return edgeRealizers.containsKey(edge);
    }

    /** Moves the node's upper left corner to (x, y). */
    public void setLocation(Node node, double x, double y) {
        // The node must belong to this graph: for any other node getLayoutNode returns null, and
        // the call fails with a NullPointerException.
        getLayoutNode(node).setLocation(x, y);
    }

    /** The realizer new nodes copy. */
    public LayoutNode getDefaultNodeRealizer() {
        return defaultNode;
    }

    public LayoutEdge getDefaultEdgeRealizer() {
        return defaultEdge;
    }

    // ---- selection

    public boolean isSelected(Node node) {
        return getLayoutNode(node).isSelected();
    }

    public void setSelected(Node node, boolean selected) {
        LayoutNode r = getLayoutNode(node);
        // An event fires only on a real change, so repeated calls, and unselectAll on unselected
        // items, send nothing.
        if (r.isSelected() != selected) {
            r.setSelected(selected);
            fireSelection(new SelectionEvent(this, node, selected));
        }
    }

    public boolean isSelected(Edge edge) {
        return edgeOf(edge).isSelected();
    }

    public void setSelected(Edge edge, boolean selected) {
        LayoutEdge r = edgeOf(edge);
        if (r.isSelected() != selected) {
            r.setSelected(selected);
            fireSelection(new SelectionEvent(this, edge, selected));
        }
    }

    public void setSelected(Label label, boolean selected) {
        if (label.isSelected() != selected) {
            label.setSelected(selected);
            fireSelection(new SelectionEvent(this, label, selected));
        }
    }

    /** Unselects all nodes, edges and labels. */
    public void unselectAll() {
        for (NodeCursor c = nodes(); c.isValid(); c.next()) {
            LayoutNode r = getLayoutNode(c.current());
            setSelected(c.current(), false);
            // The node's labels are unselected through setSelected(Label, ...), so their events
            // fire too.
            for (int i = 0; i < r.labelCount(); i++) {
                setSelected(r.labelAt(i), false);
            }
        }
        for (EdgeCursor c = edges(); c.isValid(); c.next()) {
            LayoutEdge r = edgeOf(c.current());
            setSelected(c.current(), false);
            for (int i = 0; i < r.labelCount(); i++) {
                setSelected(r.labelAt(i), false);
            }
        }
    }

    public NodeCursor selectedNodes() {
        // The cursor walks a list built now, so changing the selection while iterating does not
        // disturb it.
        List<Node> list = new ArrayList<>();
        for (NodeCursor c = nodes(); c.isValid(); c.next()) {
            if (getLayoutNode(c.current()).isSelected()) {
                list.add(c.current());
            }
        }
        return new ListCursor.Nodes(list);
    }

    public EdgeCursor selectedEdges() {
        List<Edge> list = new ArrayList<>();
        for (EdgeCursor c = edges(); c.isValid(); c.next()) {
            if (edgeOf(c.current()).isSelected()) {
                list.add(c.current());
            }
        }
        return new ListCursor.Edges(list);
    }

    /** The selected labels of nodes and edges. */
    public ItemCursor selectedLabels() {
        // Node labels come before edge labels, each in its owner's label order.
        List<Object> list = new ArrayList<>();
        for (NodeCursor c = nodes(); c.isValid(); c.next()) {
            LayoutNode r = getLayoutNode(c.current());
            for (int i = 0; i < r.labelCount(); i++) {
                if (r.labelAt(i).isSelected()) list.add(r.labelAt(i));
            }
        }
        for (EdgeCursor c = edges(); c.isValid(); c.next()) {
            LayoutEdge r = edgeOf(c.current());
            for (int i = 0; i < r.labelCount(); i++) {
                if (r.labelAt(i).isSelected()) list.add(r.labelAt(i));
            }
        }
        return new ListCursor<>(list);
    }

    public void addListener(GraphListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GraphListener listener) {
        listeners.remove(listener);
    }

    void fireSelection(SelectionEvent event) {
        // Iterating over a copy lets a listener add or remove listeners while the event is being
        // delivered.
        for (GraphListener l : new ArrayList<>(listeners)) {
            l.onGraph2DSelectionEvent(event);
        }
    }

    // ---- views and updates

    public void registerView(GraphCanvas view) {
        // A view is held once however often it is registered, and the first one registered becomes
        // current.
        if (!views.contains(view)) {
            views.add(view);
        }
        if (currentView == null) {
            currentView = view;
        }
    }

    public void removeView(GraphCanvas view) {
        views.remove(view);
        if (currentView == view) {
            // Falls back to the first remaining view, or null when none is left.
            currentView = views.isEmpty() ? null : views.get(0);
        }
    }

    /** The views that show this graph. */
    public ItemCursor viewIterator() {
        // A copy, so later registration or removal does not affect the cursor.
        return new ListCursor<>(new ArrayList<>(views));
    }

    public GraphCanvas getCurrentView() {
        return currentView;
    }

    public void setCurrentView(GraphCanvas view) {
        // Registering first keeps the current view among the views that updateViews repaints.
        registerView(view);
        this.currentView = view;
    }

    /** Repaints all views. */
    public void updateViews() {
        for (GraphCanvas view : views) {
            view.updateView();
        }
    }

    /** Starts a group of changes; views are updated after the outermost endUpdate. */
    public void beginUpdate() {
        // BEGIN fires at every nesting level, not only the outermost.
        updateDepth++;
        fire(GraphEvent.BEGIN, null);
    }

    public void endUpdate() {
        // Unmatched endUpdate calls are ignored. Begin, begin, end leaves depth 1 and no repaint;
        // the next end reaches 0 and repaints every view.
        if (updateDepth > 0) {
            fire(GraphEvent.END, null);
            if (--updateDepth == 0) {
                updateViews();
            }
        }
    }

    public void addGraphListener(GraphEventListener listener) {
        graphListeners.add(listener);
    }

    public void removeGraphListener(GraphEventListener listener) {
        graphListeners.remove(listener);
    }

    private void fire(int type, Object data) {
        // No event object is built when nobody listens.
        if (!graphListeners.isEmpty()) {
            GraphEvent event = new GraphEvent(this, type, data);
            for (GraphEventListener l : new ArrayList<>(graphListeners)) {
                l.onGraphEvent(event);
            }
        }
    }

    // ---- model

    /** The model of this graph; by default this graph is its sink and an update repaints it. */
    public app.util.GraphModel getModel() {
        // Created on first use and then reused; its update ignores the item and repaints every
        // view.
        if (model == null) {
            model = new app.util.GraphModel() {
                public Object getSink() {
                    return Graph.this;
                }

                public void update(Object item) {
                    updateViews();
                }
            };
        }
        return model;
    }

    // ---- undo

    /** The undo history changes are recorded in, or null. */
    public EditHistory getHistory() {
        return history;
    }

    public void setHistory(EditHistory history) {
        this.history = history;
    }

    /** Records the present state of the nodes (bounds and label texts) so it can be undone. */
    public void saveState(NodeCursor nodes) {
        // Without a history nothing is recorded, and the call does nothing.
        if (history != null) {
            history.add(new StateRestoreAction(this, nodes, null));
        }
    }

    /** Records the present state of the edges (bends and label texts) so it can be undone. */
    public void saveState(EdgeCursor edges) {
        if (history != null) {
            history.add(new StateRestoreAction(this, null, edges));
        }
    }

    // ---- file state

    /** The file the graph was read from or last saved to, or null. */
    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    /** Marks the graph as saved: unmodified since. */
    public void markSaved() {
        modified = false;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }

    /** The group hierarchy of this graph, or null when it has none. */
    public app.tree.model.GraphAdapter getAdapter() {
        // Looked up through GraphAdapter.forGraph on every call rather than stored here.
        return app.tree.model.GraphAdapter.forGraph(this);
    }

    /** What the last layout assigned to the nodes (a table layout: their grid spans). */
    public app.graph.MapAttribute nodeSpans() {
        // Created empty on first use. setNodeSpans may replace it, even with null, and the next
        // call then creates a new empty one.
        if (nodeSpans == null) {
            nodeSpans = new app.graph.MapAttribute();
        }
        return nodeSpans;
    }

    public void setNodeSpans(app.graph.MapAttribute spans) {
        this.nodeSpans = spans;
    }

    private app.graph.MapAttribute nodeSpans;
}
