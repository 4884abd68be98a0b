package app.table;

import app.geom.BoundsRect;
import app.layout.GroupNode;
import app.layout.ModelEdgeLabel;
import app.layout.ModelItem;
import app.layout.ModelLabel;
import app.layout.ModelNode;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.AbstractAction;

/**
 * Starts in-place editing of a label taken from the canvas's graph, but only when that label
 * passes isLabelInView.
 */
public
class LabelEditAction extends AbstractAction {
    private final GraphCanvas view;

    /**
     * No fixed view is set, so the canvas comes entirely from GraphAccess.canvasOf and the event.
     */
    public LabelEditAction() {
        this(null);
    }
    
    public LabelEditAction (final GraphCanvas view) {
        super (GraphAccess.EDIT_LABEL.toString());
        this.view = view;
    }

    /**
     * A null canvas makes the action do nothing.
     */
    public void actionPerformed (ActionEvent e) {
        GraphCanvas canvas = viewOf (e);
        if (canvas != null) {
            editLabel (canvas);
        }
    }
    
    public void editLabel (GraphCanvas canvas) {
        final Label label = labelOf (canvas);
        if (label != null && isLabelInView (canvas, label)) {
            PropertyChangeListener listener = getChangeListener();
            // A new weak listener is made for each edit and is always part of the listener passed
            // on.
            final WeakPropertyListener weakListener = new WeakPropertyListener (this, canvas.getGraph(), label);
            // When a listener is stored on the action, the weak listener is added to the chain
            // ahead of it.
            if (listener != null) {
                final ListenerChain chain = new ListenerChain();
                chain.add(weakListener);
                chain.add(listener);
                listener = chain;
                if (LayoutNode.flag) listener = weakListener;
            }
            else {
                listener = weakListener;
            }
            this.applyEdit (canvas, label, listener, this.isSingleLine());
        }
    }
    
    /**
     * Gives the action value under "PROPERTY_CHANGE_LISTENER", or null when it is absent or of
     * another type.
     */
    protected PropertyChangeListener getChangeListener() {
        final long mask = key^0x37a9893a99cdL;
        final Object value = this.getValue ("PROPERTY_CHANGE_LISTENER");
        if (value instanceof PropertyChangeListener)
            return (PropertyChangeListener) value;
        return null;
    }
    
    /**
     * Single-line editing is the default unless "SINGLE_LINE_MODE" holds a Boolean.
     */
    protected boolean isSingleLine() {
        final long mask = key^0x59688855980bL;
        final Object value = this.getValue ("SINGLE_LINE_MODE");
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return true;
    }
    
    /**
     * Editing starts at the origin of the layout for label.getLineCount().
     */
    protected void applyEdit (GraphCanvas canvas, Label label, PropertyChangeListener listener, boolean singleLine) {
        final app.geom.Point origin = label.getLayout (label.getLineCount()).getOrigin();
        canvas.startEdit (label, origin.x, origin.y, listener, singleLine, false);
    }
    
    protected GraphCanvas viewOf (ActionEvent event) {
        return GraphAccess.canvasOf (event, this.view);
    }
    
    protected Label labelOf (GraphCanvas canvas) {
        return this.findLabelOf (canvas.getGraph());
    }
    
    protected EdgeLabel getEdgeLabel (LayoutEdge edge) {
        return edge.firstLabel();
    }
    
    protected NodeLabel getNodeLabel (LayoutNode node) {
        return node.firstLabel();
    }
    
    /**
     * Create, add, then place: the label is attached to the group before it is positioned against
     * the item.
     */
    protected NodeLabel createLabelForAnchor (GroupNode group, ModelItem item) {
        NodeLabel label = group.createLabel();
        group.addLabel (label);
        group.placeLabel (label, item, true, 0.0);
        return label;
    }
    
    protected NodeLabel createLabelForNode (GroupNode group, ModelNode node) {
        NodeLabel label = group.createLabel();
        group.addLabel (label);
        group.placeLabel (label, node, true, 0.0);
        return label;
    }
    
    /**
     * Returns the first label of the group whose model entry appears among the columns or rows of
     * the group's table. If there is none, creates one for the first column, or else for the
     * first row. Gives null when the table has no column and no row.
     */
    NodeLabel findLabelIn (GroupNode group) {
        final boolean flag = LayoutNode.flag;
        Collection columns = group.getTable().columns();
        Collection rows = group.getTable().rows();
        if (columns.size() + rows.size() > 0) {
            int index = 0;
            int size;
            while (true) {
                // Once every label has been scanned, size takes the column count, and that
                // count picks the creation path below.
                if (index >= group.labelCount()) {
                    size = columns.size();
                    break;
                }
                NodeLabel label = group.labelAt (index);
                // Inside the loop, size only flags whether the label's item is a ModelLabel.
                size = label.getItem() instanceof ModelLabel ? 1 : 0;
                if (flag) break;
                if (size != 0) {
                    if (columns.contains (ModelLabel.of (label))) {
                        return label;
                    }
                }
                else if (label.getItem() instanceof ModelEdgeLabel && rows.contains (ModelEdgeLabel.of (label))) {
                    return label;
                }
                index++;
                if (flag) return null;
            }
            if (size > 0) {
                // The first column is cast to ModelNode, so the collection must hold
                // ModelNode instances.
                return this.createLabelForNode (group, (ModelNode) columns.iterator().next());
            }
            if (rows.size() > 0) {
                return this.createLabelForAnchor (group, (ModelItem) rows.iterator().next());
            }
            return null;
        }
        return null;
    }
    
    protected void setLabelText (Label label, String text) {
        label.setText (text);
    }
    
    /**
     * editLabel does nothing when this returns false.
     */
    private static boolean isLabelInView (GraphCanvas canvas, Label label) {
        Rectangle visible = canvas.getVisibleRect();
        return BoundsRect.contains (label.getBoundsRect(), new BoundsRect (canvas.toWorldX (visible.x), canvas.toWorldY (visible.y), visible.width / canvas.getZoom(), visible.height / canvas.getZoom()));
    }
    
    /**
     * Search order: the first selected label; then the layout node of the first selected node;
     * then the LayoutEdge of the first selected edge; and finally the group nodes over all nodes.
     */
    Label findLabelOf (Graph graph) {
        final boolean flag = LayoutNode.flag;
        Label label = null;
        app.graph.ItemCursor cursor;
        app.graph.NodeCursor nodes;
        app.graph.EdgeCursor edges;
        if (!graph.isEmpty()) {
            cursor = graph.selectedLabels();
            if (cursor.isValid()) {
                // The cursor item is cast to Label directly.
                label = (Label) cursor.current();
            }
            else {
                nodes = graph.selectedNodes();
                if (nodes.isValid()) {
                    final LayoutNode node = graph.getLayoutNode (nodes.current());
                    if (node instanceof GroupNode) {
                        label = this.findLabelIn ((GroupNode) node);
                    }
                    // Falls back to the node's own labels when it is not a group or the group gave
                    // none.
                    if (label == null) {
                        // With no labels, getNodeLabel is the hook. In this class it also returns
                        // firstLabel.
                        if (node.labelCount() > 0) {
                            label = node.firstLabel();
                            if (flag) label = this.getNodeLabel (node);
                        }
                        else {
                            label = this.getNodeLabel (node);
                        }
                    }
                }
                else {
                    edges = graph.selectedEdges();
                    if (edges.isValid()) {
                        final LayoutEdge edge = graph.edgeOf (edges.current());
                        if (edge.labelCount() > 0) {
                            label = edge.firstLabel();
                        }
                        else {
                            label = this.getEdgeLabel (edge);
                        }
                    }
                }
            }
        }
        // Stops at the first group node that yields a label. The result stays null if none does.
        if (label == null) {
            nodes = graph.nodes();
            while (nodes.isValid()) {
                final LayoutNode node = graph.getLayoutNode (nodes.current());
                if (node instanceof GroupNode) {
                    label = this.findLabelIn ((GroupNode) node);
                    if (label != null) {
                        break;
                    }
                }
                nodes.next();
                if (flag) {
                    break;
                }
            }
        }
        return label;
    }

    private static final long key = ConstantTable2.combine (-6279183810975759833L, -901510612060440487L, null).mix(121314399019260L);
}
