package app.table;

import java.util.List;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.Element2;
import app.graph.ItemCursor;

/**
 * A cursor over a fixed list of items.
 */
class ListCursor<T> implements ItemCursor {
    final List<T> items;
    int index;

    ListCursor(List<T> items) {
        this.items = items;
    }

    public boolean isValid() {
        return index >= 0 && index < items.size();
    }

    public T current() {
        return items.get(index);
    }

    public void next() {
        index++;
    }

    public void toFirst() {
        index = 0;
    }

    static final class Nodes extends ListCursor<Edge> implements EdgeCursor {
        Nodes(List<Edge> items) {
            super(items);
        }
    }

    static final class Edges extends ListCursor<Element2> implements EdgeCursor2 {
        Edges(List<Element2> items) {
            super(items);
        }
    }
}
