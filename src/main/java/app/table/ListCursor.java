/*
 * Walks a list by index; Nodes and Edges are typed variants that serve as node and edge cursors.
 */
package app.table;

import java.util.List;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ItemCursor;

/**
 * A cursor over a fixed list of items.
 */
class ListCursor<T> implements ItemCursor {
    /**
     * The list is not copied, so changes to it show through the cursor.
     */
    final List<T> items;
    int index;

    ListCursor(List<T> items) {
        this.items = items;
    }

    public boolean isValid() {
        // Checks both bounds; it turns false after next() passes the last item, and a cursor over
        // an empty list is never valid.
        return index >= 0 && index < items.size();
    }

    /**
     * Call only while isValid is true; otherwise List.get throws.
     */
    public T current() {
        return items.get(index);
    }

    public void next() {
        index++;
    }

    public void toFirst() {
        index = 0;
    }

    static final class Nodes extends ListCursor<Node> implements NodeCursor {
        Nodes(List<Node> items) {
            super(items);
        }
    }

    static final class Edges extends ListCursor<Edge> implements EdgeCursor {
        Edges(List<Edge> items) {
            super(items);
        }
    }
}
