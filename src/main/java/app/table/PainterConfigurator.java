/*
 * Applies a named configuration to a Wrapper: it records the name, copies the parts map into the
 * node, and installs the map's NodePainter entry as the painter when one is present.
 */
package app.table;

import java.util.HashMap;
import java.util.Map;

/**
 * Configures a Wrapper from a resource map: its parts by class (NodePainter paints it, Picker and
 * Tracker test hits, Viewer places it) under the configuration name.
 */
final class PainterConfigurator {
    private PainterConfigurator() {
    }

    static void configure(Wrapper node, String name, Map parts) {
        node.setCustomConfiguration(name);
        node.parts = new HashMap(parts);
        // The instanceof test also rejects a missing (null) entry, which leaves the node's current
        // painter in place.
        if (parts.get(NodePainter.class) instanceof NodePainter) {
            node.setPainter((NodePainter) parts.get(NodePainter.class));
        }
    }
}
