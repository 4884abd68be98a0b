/*
 * Holds the column and row trees of one group node's table. Callers build it by adding to the live
 * lists, and its insets always come from the owning group node.
 */
package app.layout;

import app.geom.Insets;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of a group node: its column trees ({@link ModelNode}), its row trees
 * ({@link ModelItem}) and, as its size, the group node's border insets.
 */
public class TreeEntry {
    private final GroupNode owner;
    private final List columns = new ArrayList();
    private final List rows = new ArrayList();

    TreeEntry(GroupNode owner) {
        this.owner = owner;
    }

    /** The column trees, in order; add to this list to add a column. */
    public List columns() {
        return columns;
    }

    /** The row trees, in order; add to this list to add a row. */
    public List rows() {
        return rows;
    }

    /** The border insets of the group node that holds this table. */
    public Insets size() {
        // Read from the owner on each call, so later changes to the group node's insets show here.
        return owner.getBorderInsets();
    }
}
