package app.table;

import app.util.Ints;

import java.util.Comparator;

/**
 * Orders layout nodes by their sort key.
 */
class ElementComparator implements Comparator {
    private final Sorter sorter;
    
    
    ElementComparator (Sorter sorter) {
        this.sorter = sorter;
    }

    /**
     * Both arguments must be LayoutNode instances. The order follows Ints.compare on sortKey.
     */
    public int compare (Object a, Object b) {
        LayoutNode first = (LayoutNode) a;
        LayoutNode second = (LayoutNode) b;
        return Ints.compare(first.sortKey(), second.sortKey());
    }
}
