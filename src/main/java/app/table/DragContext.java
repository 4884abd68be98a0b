/*
 * Holds a fixed origin point, which DragMode sets to the dragged node's centre at the press.
 */
package app.table;

import app.geom.Point;

/**
 * A running drag: where it started.
 */
class DragContext {
    private final Point origin;

    DragContext(Point origin) {
        this.origin = origin;
    }

    Point getOrigin() {
        return origin;
    }
}
