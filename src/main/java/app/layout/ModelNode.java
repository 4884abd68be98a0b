package app.layout;

import app.geom.Insets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A column of a table group node; columns nest into column trees. Its width is set by the
 * table layout: a leaf gets the width of its grid column, a parent the widths of its children
 * plus its own insets. As in the rest of the table layout, the insets' top and bottom lie along
 * x (before and after the column) and left and right across it (header and footer).
 */
public class ModelNode {
    private final Insets size;
    private final List children = new ArrayList();
    private double width;
    private Insets padding;

    public ModelNode(Insets size, double width) {
        this.size = size;
        this.width = width;
    }

    public void add(ModelNode child) {
        children.add(child);
    }

    public int childCount() {
        return children.size();
    }

    public Collection children() {
        return children;
    }

    /** Sets the width of the column. */
    public void setX(double width) {
        this.width = width;
    }

    public double totalWidth() {
        return width;
    }

    public Insets size() {
        return size;
    }

    /** Space kept free in a leaf's grid column before and after it (top, bottom), or null. */
    public Insets getPadding() {
        return padding;
    }

    public void setPadding(Insets padding) {
        this.padding = padding;
    }
}
