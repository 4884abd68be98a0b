/*
 * Mutable placement record: the constructor sets the enabled flag, byte row and column spans, a
 * label path builder and the start and end nodes, and leaves both ports and both points null.
 */
package app.table;

import app.geom.Point;
import app.graph.Node;
import layout.PathBuilder;
import app.table.NodePort;

class Placement {
    boolean enabled;
    byte rowSpan;
    byte colSpan;
    Node start;
    Node end;
    NodePort primary;
    NodePort secondary;
    PathBuilder labelStyle;
    Point cache;
    Point bounds;

    Placement(boolean enabled, byte rowSpan, byte colSpan, PathBuilder labelStyle, Node start, Node end) {
        this.enabled = enabled;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.start = start;
        this.end = end;
        this.labelStyle = labelStyle;
    }
}
