package app.layout;

import app.util.Ints;

import java.util.Comparator;

/**
 * The order in which entries are placed: the entry with the most members on the shared lanes
 * first, so the lanes a shorter entry's last member spans are already sized.
 */
class TreeOrder implements Comparator {
    private final TreeLayout layout;
    private final boolean rows;

    TreeOrder(TreeLayout layout, boolean rows) {
        this.layout = layout;
        this.rows = rows;
    }

    public int compare(Object a, Object b) {
        return Ints.compare(sharedCount(b), sharedCount(a));
    }

    private int sharedCount(Object entry) {
        // Stacked in rows, the entries share the columns, which hold the upper members.
        Extent extent = (Extent) (rows ? TreeLayout.getUpperExtents(layout)
                : TreeLayout.getLowerExtents(layout)).get(entry);
        return extent.nodes.size();
    }
}
