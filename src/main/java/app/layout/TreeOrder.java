/*
 * Orders entries for placement by how many members they have on the shared lanes, and on
 * construction fixes the size each shared lane ends at. When entries are stacked in rows, the
 * shared lanes are columns and the upper extents are read; otherwise they are rows and the lower
 * extents are read. Sizing walks the entries from most to fewest members, so a shorter entry's
 * last member can subtract the lanes it spans. It then writes back into each extent the member
 * length whose need matches its lane. The layout's extents and grid must exist before
 * construction.
 */
package app.layout;

import app.layout.grid.Grid;
import app.layout.grid.GridLane;
import app.util.Ints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The order in which entries are placed: the entry with the fewest members on the shared lanes
 * first, so that an entry which reaches further writes the lanes a shorter entry's last member
 * spans after that member has reset the lane behind it. On construction it also fixes the size
 * each shared lane ends at (see {@link Extent#sizes}).
 */
class TreeOrder implements Comparator {
    private final TreeLayout layout;
    private final boolean rows;

    TreeOrder(TreeLayout layout, boolean rows) {
        this.layout = layout;
        this.rows = rows;
        // Runs here, so the sizes are in every extent before any comparison or placement reads
        // them.
        sizeSharedLanes();
    }

    public int compare(Object a, Object b) {
        // Ascending, so an entry with fewer shared members sorts first.
        return Ints.compare(sharedCount(a), sharedCount(b));
    }

    private Extent extentOf(Object entry) {
        // Stacked in rows, the entries share the columns, which hold the upper members.
        return (Extent) (rows ? TreeLayout.getUpperExtents(layout)
                : TreeLayout.getLowerExtents(layout)).get(entry);
    }

    /**
     * The number of measured leaves in the entry's extent on the shared axis.
     */
    private int sharedCount(Object entry) {
        return extentOf(entry).nodes.size();
    }

    /**
     * Each shared lane ends at the largest need of its members ({@link Segment#needOf}), less, for
     * an entry's last member, the lanes after it up to the last shared lane, which it spans.
     * Entries that reach further go first, so those lanes are known when a shorter entry's last
     * member is measured. A member then takes the length whose need is its lane's size.
     */
    private void sizeSharedLanes() {
        Map extents = rows ? TreeLayout.getUpperExtents(layout) : TreeLayout.getLowerExtents(layout);
        List entries = new ArrayList(extents.keySet());
        // Reversed, so the entry with the most members comes first and sizes the last lanes before
        // shorter entries reach them.
        Collections.sort(entries, Collections.reverseOrder(this));
        // Indexed from 1 by lane, so the array is one longer than the largest member count and
        // slot 0 stays unused. With no entries, a single slot keeps the array valid.
        double[] sizes = new double[entries.isEmpty() ? 1 : sharedCount(entries.get(0)) + 1];
        boolean alignEnds = layout.getAlignEnds();
        // release widens an entry's first and last member by the part of the outer lanes past its
        // border insets, so that part of a length a run wrote is no member's need
        Grid grid = TreeLayout.getGrid(layout);
        GridLane first = rows ? grid.column(0) : grid.row(0);
        GridLane last = rows ? grid.lastColumn() : grid.lastRow();
        for (Iterator I = entries.iterator(); I.hasNext();) {
            TreeEntry entry = (TreeEntry) I.next();
            Extent extent = extentOf(entry);
            // Bounds are left null, as only member lengths, needs and insets are asked for here.
            Segment net = rows ? new EdgeSet(null, extent) : new NodeSet(null, extent);
            for (int i = 1; i <= extent.nodes.size(); i++) {
                Object member = extent.nodes.get(i - 1);
                // The member's need at its current length, including padding and, with alignEnds,
                // the ancestor insets.
                double need = net.needOf(member, net.lengthOf(member), alignEnds);
                boolean laidOut = ((TableLane) member).laidOut;
                // Example: an outer lane minimum of 12 and a leading border inset of 4 on the
                // entry take 8 off the first member's need.
                if (i == 1 && laidOut) {
                    need -= first.getMinimum() - net.leading(entry.size());
                }
                if (i == extent.nodes.size()) {
                    if (laidOut) {
                        need -= last.getMinimum() - net.trailing(entry.size());
                    }
                    // Example: with four lanes and a two-member entry, its last member spans lanes
                    // 2 to 4, so sizes[3] and sizes[4] come off its need.
                    for (int j = i + 1; j < sizes.length; j++) {
                        need -= sizes[j];
                    }
                }
                // Each lane keeps the largest need that any entry's member places on it, so a
                // later need never lowers it.
                sizes[i] = Math.max(sizes[i], need);
            }
        }
        // A lane holds at least its members' outer insets, so past them a need grows with the
        // length: size less what a member of the lane's length adds to it.
        for (Iterator I = entries.iterator(); I.hasNext();) {
            Extent extent = extentOf(I.next());
            Segment net = rows ? new EdgeSet(null, extent) : new NodeSet(null, extent);
            for (int i = 1; i <= extent.nodes.size(); i++) {
                Object member = extent.nodes.get(i - 1);
                // Example: without alignEnds, with padding 2 + 2 and small outer insets, needOf at
                // 30 is 34. So added is 4, and the member is given 26, whose need is 30.
                double added = net.needOf(member, sizes[i], alignEnds) - sizes[i];
                // Every member gets an entry here, so from now on lengthOf reads this size rather
                // than the lane's own length.
                extent.sizes.put(member, Double.valueOf(sizes[i] - added));
            }
        }
    }
}
