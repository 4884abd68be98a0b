/*
 * Ties a label to its node realizer and decides where the label's centre is. LayoutNode.addLabel
 * sets the owner and removeLabel clears it. The centre comes from a ModelLabel item when one is
 * set and the label has an owner, else from the node's centre, else from half the label's own
 * size. A label without a configuration is measured by one shared adjuster instead of the
 * inherited renderer.
 */
package app.table;

import app.graph.Node;
import app.layout.GroupNode;
import app.layout.ModelLabel;

/**
 * A label of a node. It is placed in its node: centred (placed at a table column, at that column),
 * moved by its offset. A node label may grow to its node by its auto-size policy (BoundsAdjuster).
 */
public class NodeLabel extends Label {
    /** Measures node labels without a configuration: grows them to the node by the policy. */
    private static final BoundsAdjuster ADJUSTER = new BoundsAdjuster();

    LayoutNode owner;
    double borderDistance;

    public NodeLabel() {
    }

    public NodeLabel(String text) {
        super(text);
    }

    /** The realizer of the node this label belongs to, or null. */
    public LayoutNode getLayoutNode() {
        return owner;
    }

    void setLayoutNode(LayoutNode node) {
        this.owner = node;
    }

    /** The graph node this label belongs to, or null. */
    public Node getNode() {
        return owner == null ? null : owner.getNode();
    }

    /** The item the label stands for: the table column or row it was placed at, else its node. */
    public Object getItem() {
        // With no item set this falls back to the node, so it returns null only when neither
        // exists.
        return item != null ? item : getNode();
    }

    /** Places the label at a table column (a ModelLabel) or row (a ModelEdgeLabel) of its group. */
    public void setItem(Object item) {
        this.item = item;
    }

    private Object item;

    /** The label model that places this label, or null for none. */
    public layout.PathComputer getTarget() {
        return target;
    }

    /** Places this label by the model: a point parameter is the label's offset. */
    public void setModel(layout.PathComputer model, Object parameter) {
        this.target = model;
        // Only a Point2D parameter sets the offset; any other parameter, including null, leaves
        // the offset as it was, though the model still changes.
        if (parameter instanceof java.awt.geom.Point2D) {
            setOffset(((java.awt.geom.Point2D) parameter).getX(), ((java.awt.geom.Point2D) parameter).getY());
        }
    }

    private layout.PathComputer target;

    public void setBorderDistance(double distance) {
        this.borderDistance = distance;
    }

    public double getBorderDistance() {
        return borderDistance;
    }

    TextLabelRenderer getRenderer() {
        // Every label whose configuration is null uses this single static adjuster.
        return configuration == null ? ADJUSTER : super.getRenderer();
    }

    protected double getCenterX() {
        // A ModelLabel item requires the owner to be a GroupNode, because of this cast.
        if (item instanceof ModelLabel && owner != null) {
            return ((ModelLabel) item).centerX((GroupNode) owner);
        }
        // Without an owner the centre is half the label's width, so an unowned label 40 wide
        // centres at x 20.
        return owner == null ? width / 2 : owner.getCenterX();
    }

    protected double getCenterY() {
        if (item instanceof ModelLabel && owner != null) {
            // Unlike the horizontal case, the vertical centre also takes the label's height into
            // account.
            return ((ModelLabel) item).centerY((GroupNode) owner, height);
        }
        return owner == null ? height / 2 : owner.getCenterY();
    }
}
