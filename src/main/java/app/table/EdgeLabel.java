package app.table;

import java.awt.geom.Point2D;

import app.graph.Element2;

/**
 * A label of an edge. It is placed centred on the middle of the edge's path, moved by its offset.
 */
public class EdgeLabel extends Label {
    Edge2 owner;
    Object modelParameter;

    public EdgeLabel() {
    }

    public EdgeLabel(String text) {
        super(text);
    }

    /** The realizer of the edge this label belongs to, or null. */
    public Edge2 getOwner() {
        return owner;
    }

    void setOwner(Edge2 edge) {
        this.owner = edge;
    }

    /** The graph edge this label belongs to, or null. */
    public Element2 getEdge() {
        return owner == null ? null : owner.getEdge();
    }

    public Object getModelParameter() {
        return modelParameter;
    }

    public void setModelParameter(Object parameter) {
        this.modelParameter = parameter;
    }

    protected double getAnchorX() {
        return owner == null ? 0 : owner.getMidPoint().getX() - width / 2;
    }

    protected double getAnchorY() {
        if (owner == null) {
            return height;
        }
        Point2D mid = owner.getMidPoint();
        return mid.getY() + height / 2;
    }
}
