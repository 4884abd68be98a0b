package app.layout;

import app.geom.Insets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A row of a table group node; rows nest into row trees. Its height is set by the table
 * layout: a leaf gets the height of its grid row, a parent the heights of its children plus its
 * own insets. The insets' left and right lie along y (before and after the row) and top and
 * bottom across it (header and footer).
 */
public class ModelItem {
    private final Insets size;
    private final List children = new ArrayList();
    private double height;
    private Insets padding;

    public ModelItem(Insets size, double height) {
        this.size = size;
        this.height = height;
    }

    public void add(ModelItem child) {
        children.add(child);
    }

    public int childCount() {
        return children.size();
    }

    public Collection children() {
        return children;
    }

    /** Sets the height of the row. */
    public void setY(double height) {
        this.height = height;
    }

    public double totalHeight() {
        return height;
    }

    public Insets size() {
        return size;
    }

    /** Space kept free in a leaf's grid row before and after it (left, right), or null. */
    public Insets getPadding() {
        return padding;
    }

    public void setPadding(Insets padding) {
        this.padding = padding;
    }
}
