/*
 * Draws a straight connector from the link view's owner, mapping one offset (dx, dy) through the
 * owner's upper Boundary and its lower Boundary to get the two endpoints. paint strokes the line
 * between them, and getBounds returns the integer box around both endpoints with a margin.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class LinkLinePainter implements BoundedPainter {
    private final double dx;
    private final double dy;
    private final LinkView linkView;

    LinkLinePainter(final LinkView linkView, final double dx, final double dy) {
        this.linkView = linkView;
        this.dx = dx;
        this.dy = dy;
    }

    public void paint(final Graphics2D g) {
        final double x = Boundary.getLower(LinkView.getOwner(linkView)).mapX(dx);
        final double y = Boundary.getLower(LinkView.getOwner(linkView)).mapY(dy);
        g.setStroke(Strokes.CONNECTOR);
        g.draw(new Line2D.Double(Boundary.getUpper(LinkView.getOwner(linkView)).mapX(dx), Boundary.getUpper(LinkView.getOwner(linkView)).mapY(dy), x, y));
        // The stroke is reset to Strokes.DEFAULT, not to the one the graphics held before the
        // call.
        g.setStroke(Strokes.DEFAULT);
    }

    public Rectangle getBounds() {
        final double x = Boundary.getLower(LinkView.getOwner(linkView)).mapX(dx);
        final double y = Boundary.getLower(LinkView.getOwner(linkView)).mapY(dy);
        final Rectangle2D rect = new Rectangle2D.Double(x, y, 0d, 0d);
        rect.add(Boundary.getUpper(LinkView.getOwner(linkView)).mapX(dx), Boundary.getUpper(LinkView.getOwner(linkView)).mapY(dy));
        final Rectangle bounds = rect.getBounds();
        // Example: endpoints (10,10) and (30,20) give the box (10,10,20,10), which grows to
        // (5,5,30,20).
        bounds.grow(5, 5);
        return bounds;
    }
}
