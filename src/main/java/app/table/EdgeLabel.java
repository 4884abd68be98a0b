/*
 * The label's anchor is the middle of its owner's path, or (width / 2, height / 2) when it has no
 * owner. findModelParameter and setModelParameter convert between a corner position and the offset
 * from that anchor, so each undoes the other.
 */
package app.table;

import java.awt.geom.Point2D;

import app.graph.Edge;

/**
 * A label of an edge. It is placed centred on the middle of the edge's path, moved by its offset.
 */
public class EdgeLabel extends Label {
    LayoutEdge owner;
    Object modelParameter;

    public EdgeLabel() {
    }

    public EdgeLabel(String text) {
        super(text);
    }

    /** The realizer of the edge this label belongs to, or null. */
    public LayoutEdge getOwner() {
        return owner;
    }

    void setOwner(LayoutEdge edge) {
        this.owner = edge;
    }

    /** The graph edge this label belongs to, or null. */
    public Edge getEdge() {
        return owner == null ? null : owner.getEdge();
    }

    /** The model parameter placing the label's corner at (x, y): its offset from its anchor. */
    public Object findModelParameter(double x, double y) {
        // With midpoint (100, 50) and size 20 by 10, the unmoved corner is at (90, 45), so a
        // corner at (95, 45) yields the offset (5, 0).
        return new Point2D.Double(x - (getCenterX() - width / 2), y - (getCenterY() - height / 2));
    }

    /** The label model that places this label, or null for none. */
    public layout.EdgeLabelTarget getTarget() {
        return target;
    }

    /** Places this label by the model, with the model's parameter. */
    public void setModel(layout.EdgeLabelTarget model, Object parameter) {
        this.target = model;
        setModelParameter(parameter);
    }

    private layout.EdgeLabelTarget target;

    /** Sets the parameter; a point (as findModelParameter gives) becomes the label's offset. */
    public void setModelParameter(Object parameter) {
        this.modelParameter = parameter;
        // Parameters of other types are stored but do not move the label.
        if (parameter instanceof Point2D) {
            setOffset(((Point2D) parameter).getX(), ((Point2D) parameter).getY());
        }
    }

    protected double getCenterX() {
        // Without an owner the centre is half the size, which puts the unmoved label's corner at
        // (0, 0).
        return owner == null ? width / 2 : owner.getMidPoint().getX();
    }

    protected double getCenterY() {
        return owner == null ? height / 2 : owner.getMidPoint().getY();
    }
}
