package app.table;

import java.util.HashMap;
import java.util.Map;

/**
 * An edge realizer with named style properties (for example FramedEdgePainter.FILL_COLOR_KEY).
 */
public class PropertyEdge extends Edge2 {
    private final Map<String, Object> properties = new HashMap<>();

    public PropertyEdge() {
    }

    public PropertyEdge(Edge2 other) {
        super(other);
        if (other instanceof PropertyEdge) {
            properties.putAll(((PropertyEdge) other).properties);
        }
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }
}
