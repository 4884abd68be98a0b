/*
 * Base of named items that carry a free map of attributes, which the editors read for titles, help
 * texts, renderers, ranges, layouts and colors.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A named thing with attributes: an option item, a section or group of items, an option set.
 */
public abstract class AttributedItem {

    private final String name;

    /**
     * Any object can be a key; setting a key again replaces its value, and a key never set reads
     * as null.
     */
    private final Map attributes = new HashMap();

    protected AttributedItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }
}
