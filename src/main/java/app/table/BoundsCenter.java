package app.table;

import app.util.Undoable;

/**
 * Reads the painter's bounds on every call, so getBounds must not return null.
 */
final class BoundsCenter implements Undoable {
    
    BoundsCenter (BoundedPainter painter) {
        this.painter = painter;
    }
    
    public double getOffsetX() {
        return painter.getBounds().getCenterX();
    }
    
    public double getOffsetY() {
        return painter.getBounds().getCenterY();
    }
    
    private final BoundedPainter painter;
    
}
