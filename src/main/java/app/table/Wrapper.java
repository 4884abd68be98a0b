package app.table;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A node realizer configured by name (its custom configuration) and by named properties; it can
 * belong to another realizer (a port's painter belongs to the port's node).
 */
public class Wrapper extends LayoutNode {
    private final Map<String, Object> properties = new HashMap<>();
    private String customConfiguration;
    private LayoutNode ownerNode;
    private Object userData;

    public Wrapper() {
    }

    /** A copy of the other realizer (with its properties and configuration when it is a Wrapper). */
    public Wrapper(LayoutNode other) {
        super(other);
        if (other instanceof Wrapper) {
            properties.putAll(((Wrapper) other).properties);
            customConfiguration = ((Wrapper) other).customConfiguration;
            userData = ((Wrapper) other).userData;
        }
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** The properties as (name, value) entries. */
    public Set<Map.Entry<String, Object>> getStyleProperties() {
        return properties.entrySet();
    }

    /** Data of the program's user kept with the node (written to files with it). */
    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public String getCustomConfiguration() {
        return customConfiguration;
    }

    public void setCustomConfiguration(String name) {
        this.customConfiguration = name;
    }

    /** The realizer this one belongs to, or null. */
    public LayoutNode getOwnerNode() {
        return ownerNode;
    }

    public void setOwner(LayoutNode node) {
        this.ownerNode = node;
    }
}
