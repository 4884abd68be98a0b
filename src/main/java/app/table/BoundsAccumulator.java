/*
 * Unions the bounds of every visited line into the rectangle passed in; that rectangle is changed
 * in place, and the caller reads it afterwards.
 */
package app.table;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Grows a rectangle by each visited line; a rectangle of negative size counts as empty.
 */
class BoundsAccumulator implements LineVisitor {
    private final Rectangle2D rect;

    BoundsAccumulator(ConnectorPainter painter, Rectangle2D rect) {
        this.rect = rect;
    }

    public void visit(Line2D line) {
        if (rect.getWidth() < 0 || rect.getHeight() < 0) {
            rect.setFrame(line.getBounds2D());
        } else {
            rect.add(line.getBounds2D());
        }
    }
}
