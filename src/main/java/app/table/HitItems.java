/*
 * Collects picked items in the order added; callers test for emptiness, take the first hit or walk
 * all of them with a cursor.
 */
package app.table;

import java.util.ArrayList;
import java.util.List;

import app.graph.ItemCursor;

/**
 * The items found at a point of a view: nodes, edges, labels and ports, in the order found.
 */
public class HitItems {
    private final List<Object> items = new ArrayList<>();

    public HitItems() {
    }

    public void add(Object item) {
        items.add(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int size() {
        return items.size();
    }

    /** The first item, or null. */
    public Object first() {
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The cursor walks a copy, so items added afterwards are not visited.
     */
    public ItemCursor iterator() {
        return new ListCursor<>(new ArrayList<>(items));
    }
}
