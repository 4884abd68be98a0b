/*
 * Ordered store of history action entries. Duplicates are allowed, and lookup and removal compare
 * by identity, since ActionWrapper defines no equals.
 */
package app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * The action entries of an EditHistory.
 */
class ActionList {
    private final List<ActionWrapper> entries = new ArrayList<>();

    void insert(ActionWrapper wrapper) {
        entries.add(wrapper);
    }

    void removeEntry(ActionWrapper wrapper) {
        // Removes only the first occurrence, and does nothing for an absent entry.
        entries.remove(wrapper);
    }

    boolean contains(ActionWrapper wrapper) {
        return entries.contains(wrapper);
    }

    int size() {
        return entries.size();
    }
}
