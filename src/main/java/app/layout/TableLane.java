/*
 * Holds one node of a column or row tree. It keeps the node's border insets, its children in
 * insertion order, optional padding and the length a layout run writes. The length is
 * package-visible so the table layout can set it directly, and laidOut records whether a run did.
 */
package app.layout;

import app.geom.Insets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A column ({@link ModelNode}) or row ({@link ModelItem}) of a table group node; they nest into
 * trees. Its length (width or height) is set by the table layout: a leaf gets that of its grid
 * lane, a parent those of its children plus its own insets.
 */
public abstract class TableLane<T extends TableLane<T>> {
    private final Insets size;
    /**
     * Raw, live list: children() hands out this list itself, so changes made through it change the
     * tree.
     */
    private final List children = new ArrayList();
    /**
     * Starts as the constructor's value; Segment.lengthOf falls back to it when no shared size is
     * fixed.
     */
    double length;
    /** Whether a layout run wrote the length, widened as release may leave an outer member. */
    boolean laidOut;
    /**
     * Null until setPadding is called, and Segment treats null as no padding.
     */
    private Insets padding;

    TableLane(Insets size, double length) {
        this.size = size;
        this.length = length;
    }

    public void add(T child) {
        children.add(child);
    }

    public int childCount() {
        return children.size();
    }

    public Collection children() {
        return children;
    }

    /**
     * Returns the border insets given at construction, not a length.
     */
    public Insets size() {
        return size;
    }

    /** Space kept free in a leaf's grid lane before and after it, or null. */
    public Insets getPadding() {
        return padding;
    }

    public void setPadding(Insets padding) {
        this.padding = padding;
    }
}
