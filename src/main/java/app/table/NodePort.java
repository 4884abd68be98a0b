/*
 * Stores a port as an offset that becomes an absolute point only once the port belongs to a node
 * realizer.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * A port of a node realizer: a point given as an offset from the node centre.
 */
public class NodePort {
    LayoutNode owner;
    double offsetX;
    double offsetY;
    boolean selected;
    /** How the port looks (for example a PortStyleAdapter), or null: not painted. */
    Configurable style;
    /**
     * Unlike LayoutNode.addLabel, addLabel here does not set the label's owner.
     */
    final java.util.List<NodeLabel> labels = new java.util.ArrayList<>();

    public NodePort(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** Adds a label shown as the port's tooltip. */
    public void addLabel(NodeLabel label) {
        labels.add(label);
    }

    public void setStyle(Configurable style) {
        this.style = style;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether the port is painted selected on this graphics. */
    static boolean isSelectedFor(NodePort port, Graphics2D g) {
        // The graphics argument is not used; only the port's own flag decides.
        return port.selected;
    }

    static LayoutNode getOwner(NodePort port) {
        return port.owner;
    }

    public double getX() {
        // Without an owner the offset itself is returned; with one, an offset of 5 on a node
        // centred at x 100 gives 105.
        return owner == null ? offsetX : owner.getCenterX() + offsetX;
    }

    public double getY() {
        return owner == null ? offsetY : owner.getCenterY() + offsetY;
    }
}
