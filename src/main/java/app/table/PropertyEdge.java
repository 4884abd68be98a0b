/*
 * An edge realizer carrying a string-keyed map of arbitrary style values, set and read one key at
 * a time or exposed whole as entries.
 */
package app.table;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An edge realizer with named style properties (for example FramedEdgePainter.FILL_COLOR_KEY).
 */
public class PropertyEdge extends LayoutEdge {
    /**
     * A HashMap, so getStyleProperties yields the entries in no particular order.
     */
    private final Map<String, Object> properties = new HashMap<>();

    public PropertyEdge() {
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** The properties as (name, value) entries. */
    public Set<Map.Entry<String, Object>> getStyleProperties() {
        // The entry set is a live view of the map: setProperty calls show up in it, and changes
        // through it reach the map.
        return properties.entrySet();
    }
}
