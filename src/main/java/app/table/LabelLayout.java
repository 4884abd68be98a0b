/*
 * Holds one origin point, set at construction and returned unchanged by getOrigin.
 */
package app.table;

import app.geom.Point;

/**
 * Where a label's text is laid out in the world: the upper left corner of its box.
 */
public class LabelLayout {
    private final Point origin;

    LabelLayout(Point origin) {
        this.origin = origin;
    }

    public Point getOrigin() {
        return origin;
    }
}
