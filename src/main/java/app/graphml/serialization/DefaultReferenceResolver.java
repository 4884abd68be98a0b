/*
 * Gives items stable GraphML ids on write and maps ids back to items on read; the two directions
 * use separate maps.
 */
package app.graphml.serialization;

import app.graph.Node;
import app.graph.Edge;
import app.graphml.io.ReferenceResolver;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Ids "n0", "n1"... for nodes, "e0"... for edges and "p0"... for other items, in the order asked
 * for. Ids not read here are resolved by the parent resolver, if any.
 */
class DefaultReferenceResolver implements ReferenceResolver {
    private final ReferenceResolver parent;
    /**
     * An identity map, so two distinct items that are equal still get different ids.
     */
    private final Map<Object, String> ids = new IdentityHashMap<>();
    private final Map<String, Object> items = new HashMap<>();
    /**
     * Count of ids handed out so far, kept separately for each prefix.
     */
    private final Map<String, Integer> counts = new HashMap<>();

    DefaultReferenceResolver(ReferenceResolver parent) {
        this.parent = parent;
    }

    public String getId(Object item) {
        String prefix = item instanceof Node ? "n" : item instanceof Edge ? "e" : "p";
        String id = ids.get(item);
        if (id == null) {
            // merge returns the new count, so the first node gets n0 and the second n1, while the
            // first edge still gets e0.
            id = prefix + (counts.merge(prefix, 1, Integer::sum) - 1);
            ids.put(item, id);
        }
        return id;
    }

    public void register(String id, Object item) {
        items.put(id, item);
    }

    public Object resolve(String id) {
        Object item = items.get(id);
        // A null from the local map falls back to the parent, whether the id is unknown or was
        // registered as null; with no parent, null is returned.
        return item == null && parent != null ? parent.resolve(id) : item;
    }
}
