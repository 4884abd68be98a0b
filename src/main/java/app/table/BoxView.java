/*
 * Paints a rectangle in two passes, a translucent fill in the box colour and then an opaque frame,
 * and hands out painters that call back into it.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Draws rectangles (such as the selection box of a view): a translucent fill and a frame.
 */
class BoxView {
    private final Color color;

    BoxView(Color color) {
        this.color = color;
    }

    /** A painter for the rectangle, which may change while it is shown. */
    BoundedPainter createPainter(Rectangle2D rect) {
        return new RectPainter(this, rect);
    }

    void paintRect(Graphics2D g, Rectangle2D rect) {
        Color old = g.getColor();
        g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 48));
        g.fill(rect);
        g.setColor(color);
        g.draw(rect);
        g.setColor(old);
    }

    /** The pixels the painted rectangle covers, its frame included. */
    Rectangle getRectBounds(Rectangle2D rect) {
        Rectangle r = rect.getBounds();
        // The rectangle is grown by one pixel on each side, so a repaint of this area also covers
        // the frame line drawn along the edge.
        r.grow(1, 1);
        return r;
    }
}
