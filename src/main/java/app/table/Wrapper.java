/*
 * A node realizer that takes part of its behaviour from a map of parts keyed by class, and carries
 * named properties, a configuration name and user data. Before painting and before each hit test,
 * the realizer asks its Viewer part, if there is one, to place it. Hit tests then go to the Picker
 * or Tracker part when present, and to the inherited test otherwise. The copy constructor takes
 * these extras along only when the source is itself a Wrapper.
 */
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
    /** The parts of its configuration by class (PainterConfigurator), or null. */
    Map parts;

    public Wrapper() {
    }

    /** A copy of the other realizer (with its properties and configuration when it is a Wrapper). */
    public Wrapper(LayoutNode other) {
        super(other);
        if (other instanceof Wrapper) {
            // The property entries are copied into this realizer's own map. The parts field below
            // is assigned by reference, so both realizers share one parts map.
            properties.putAll(((Wrapper) other).properties);
            customConfiguration = ((Wrapper) other).customConfiguration;
            userData = ((Wrapper) other).userData;
            parts = ((Wrapper) other).parts;
        }
    }

    /**
     * Looks a part up by its class key; null when there is no parts map or no entry for that
     * class.
     */
    private Object part(Class type) {
        return parts == null ? null : parts.get(type);
    }

    /** Lets the configuration's Viewer place the realizer first. */
    private void place() {
        if (part(Viewer.class) != null) {
            ((Viewer) part(Viewer.class)).place(this);
        }
    }

    public void paint(java.awt.Graphics2D g) {
        // Placing first means the paint call below, and any hit test, works on the position the
        // Viewer just set.
        place();
        super.paint(g);
    }

    /** Tested by the configuration's Picker, if any. */
    public boolean contains(double x, double y) {
        place();
        return part(Picker.class) != null ? ((Picker) part(Picker.class)).contains(this, x, y) : super.contains(x, y);
    }

    /** Tested by the configuration's Tracker, if any. */
    public boolean intersects(double x, double y, double w, double h, java.awt.geom.Point2D hit) {
        place();
        return part(Tracker.class) != null ? ((Tracker) part(Tracker.class)).intersects(this, x, y, w, h, hit)
                : super.intersects(x, y, w, h, hit);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** The properties as (name, value) entries. */
    public Set<Map.Entry<String, Object>> getStyleProperties() {
        // This is the map's live entry set, so calling setValue on an entry changes the property
        // itself.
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

    /**
     * The owner is not carried over by the copy constructor.
     */
    public void setOwner(LayoutNode node) {
        this.ownerNode = node;
    }
}
