/*
 * Base for a draggable grip: it keeps an anchor point and a coordinate range along one axis,
 * paints a filled square at the anchor through drawGrip, and reports bounds that cover both the
 * grip and the whole range with a margin. Subclasses read anchor, range and side through the
 * package accessors.
 */
package app.table;

import app.geom.Point;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A handle at an anchor point that moves along one side (1: vertically, else horizontally) between
 * a minimal and a maximal coordinate; it paints as a grip at the anchor.
 */
abstract class Handle implements BoundedPainter {
    /**
     * Side length of the grip square; getBounds reserves twice this around the anchor.
     */
    private static final double GRIP = 6;
    private final byte side;
    private final Point anchor;
    private final double min;
    private final double max;

    Handle(byte side, byte kind, Point anchor, double min, double max, Object target, double ratio) {
        this.side = side;
        this.anchor = anchor;
        this.min = min;
        this.max = max;
    }

    Point anchor() {
        return anchor;
    }

    double minCoord() {
        return min;
    }

    double maxCoord() {
        return max;
    }

    int side() {
        return side;
    }

    /** Paints a grip: a small filled square centred on the point. */
    static void paint(Graphics2D g, double x, double y) {
        g.fill(new Rectangle2D.Double(x - GRIP / 2, y - GRIP / 2, GRIP, GRIP));
    }

    void drawGrip(Graphics2D g, double x, double y) {
        paint(g, x, y);
    }

    public void paint(Graphics2D g) {
        drawGrip(g, anchor.x, anchor.y);
    }

    /** The grip and the span from min to max along the side, 10 past each end. */
    public Rectangle getBounds() {
        // With side 1, anchor (50,100), min 20 and max 120 this is x 44..56 and y 10..130.
        Rectangle2D r = side == 1 ? new Rectangle2D.Double(anchor.x - GRIP, min - 10, 2 * GRIP, max - min + 20)
                : new Rectangle2D.Double(min - 10, anchor.y - GRIP, max - min + 20, 2 * GRIP);
        // The grip square is added so the bounds still hold the grip when the anchor lies outside
        // the span.
        r.add(new Rectangle2D.Double(anchor.x - GRIP, anchor.y - GRIP, 2 * GRIP, 2 * GRIP));
        return r.getBounds();
    }
}
