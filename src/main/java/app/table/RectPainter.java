package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Painter that hands painting and bounds for one rectangle to the owning BoxView.
 */
class RectPainter implements BoundedPainter {
    private final BoxView owner;
    private final Rectangle2D rect;

    RectPainter(BoxView view, Rectangle2D rectangle2D) {
        this.owner = view;
        this.rect = rectangle2D;
    }

    public void paint(Graphics2D graphics2D) {
        owner.paintRect(graphics2D, rect);
    }

    public Rectangle getBounds() {
        return owner.getRectBounds(rect);
    }
}
