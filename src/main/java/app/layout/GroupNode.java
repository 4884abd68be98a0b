/*
 * The realizer of a group node, holding its flags, insets, closed size and one table that lasts as
 * long as the node. The table is created with the node and never replaced, so lanes added through
 * getTable stay with this group. Labels are created unplaced, and placeLabel stores a ModelLabel
 * or ModelEdgeLabel as the label's item, recording which column or row it sits at.
 */
package app.layout;

import app.geom.Insets;
import app.table.NodeLabel;
import app.table.Wrapper;

/**
 * The realizer of a group node. It can be locked against changes, has border insets, and can
 * hold a table: columns and rows (the entry the table layout places).
 */
public class GroupNode extends Wrapper {
    private boolean locked;
    /**
     * Starts as zero insets. It stays non-null unless setBorderInsets is passed null.
     */
    private Insets borderInsets = new Insets(0, 0, 0, 0);
    /**
     * Final and built with this group as its owner. TableNodeReader and the layout add lanes to it
     * directly.
     */
    private final TreeEntry table = new TreeEntry(this);
    /**
     * Null until set, which getMinimalInsets reports as no minimal insets.
     */
    private Insets minimalInsets;
    private boolean autoResize;
    private boolean closed;
    /**
     * closedWidth and closedHeight start at 0 and change only together, through setClosedSize.
     */
    private double closedWidth;
    private double closedHeight;

    public GroupNode() {
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The border insets. The table layout reads top and bottom along x (before and after the
     * columns) and left and right along y (before and after the rows).
     */
    public Insets getBorderInsets() {
        return borderInsets;
    }

    public void setBorderInsets(Insets insets) {
        // Keeps the given object itself, not a copy.
        this.borderInsets = insets;
    }

    /** A new label for this group node; it still has to be added and placed. */
    public NodeLabel createLabel() {
        // The label is not tied to this group or placed until placeLabel runs.
        return new NodeLabel();
    }

    /** Places the label at a column of the table. */
    public void placeLabel(NodeLabel label, ModelNode node, boolean inside, double ratio) {
        // Replaces any earlier placement of the label. ModelLabel.of reads the column back and
        // throws ClassCastException if the label was placed at a row instead.
        label.setItem(new ModelLabel(node, inside, ratio));
    }

    /** Places the label at a row of the table. */
    public void placeLabel(NodeLabel label, ModelItem item, boolean inside, double ratio) {
        // Replaces any earlier placement of the label. ModelEdgeLabel.of reads the row back and
        // throws ClassCastException if the label was placed at a column instead.
        label.setItem(new ModelEdgeLabel(item, inside, ratio));
    }

    /** The table: the columns and rows of this group node. */
    public TreeEntry getTable() {
        // Returns the live table, so changes to its columns and rows act on this group.
        return table;
    }

    /** Whether the group grows and shrinks with its members. */
    public boolean isAutoResize() {
        return autoResize;
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }

    /** Whether the group is closed (drawn at its closed size, members hidden). */
    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public double getClosedWidth() {
        return closedWidth;
    }

    public double getClosedHeight() {
        return closedHeight;
    }

    public void setClosedSize(double width, double height) {
        this.closedWidth = width;
        this.closedHeight = height;
    }

    /** The least space kept around the members, or null. */
    public Insets getMinimalInsets() {
        return minimalInsets;
    }

    public void setMinimalInsets(Insets insets) {
        this.minimalInsets = insets;
    }
}
