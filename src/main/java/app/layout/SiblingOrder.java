/*
 * Sorts table entries by the layout position of their group nodes, comparing y when the entries
 * are stacked in rows and x otherwise. It finds each node through the model's map from entry to
 * group node.
 */
package app.layout;

import app.table.Graph;
import app.table.LayoutNode;
import app.util.Ints;

import java.util.Comparator;

/**
 * Orders table entries by where their group nodes lie along the stacking axis: by y when the
 * entries are stacked in rows, else by x.
 */
class SiblingOrder implements Comparator {
    private final boolean rows;
    private final TreeModel model;
    private final Graph graph;

    SiblingOrder(boolean rows, TreeModel model, Graph graph) {
        this.rows = rows;
        this.model = model;
        this.graph = graph;
    }

    public int compare(Object a, Object b) {
        // Both entries must be held by the model, since groupNodeOf returns null for an entry it
        // does not hold.
        LayoutNode na = graph.getLayoutNode(model.groupNodeOf((TreeEntry) a));
        LayoutNode nb = graph.getLayoutNode(model.groupNodeOf((TreeEntry) b));
        return rows ? Ints.compare(na.getY(), nb.getY()) : Ints.compare(na.getX(), nb.getX());
    }
}
