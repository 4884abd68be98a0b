package app.table;

import app.graph.Edge;

/**
 * A label of a node. It is placed in its node: centred, moved by its offset. A node label may grow
 * to its node by its auto-size policy (BoundsAdjuster).
 */
public class NodeLabel extends Label {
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
    public Edge getNode() {
        return owner == null ? null : owner.getNode();
    }

    /** The item the label stands for: its node. */
    public Object getItem() {
        return getNode();
    }

    public void setBorderDistance(double distance) {
        this.borderDistance = distance;
    }

    public double getBorderDistance() {
        return borderDistance;
    }

    protected double getAnchorX() {
        return owner == null ? 0 : owner.getCenterX() - width / 2;
    }

    protected double getAnchorY() {
        return owner == null ? height : owner.getCenterY() + height / 2;
    }
}
