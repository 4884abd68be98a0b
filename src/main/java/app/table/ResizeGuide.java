package app.table;

import app.geom.Point;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Draws a guide line through the anchor that reaches a little past
 * both coordinate bounds, plus a grip at the anchor.
 */
class ResizeGuide extends Handle {
    private static final double handleSize = 10.0;
    
    ResizeGuide (byte side, Point anchor, double minCoord, double maxCoord) {
        super (side, (byte) 16, anchor, minCoord, maxCoord, null, 0.5);
    }
    
    public void paint (Graphics2D g) {
        Point position = anchor();
        double x = position.x;
        double y = position.y;
        double minCoord = minCoord();
        double maxCoord = maxCoord();
        Line2D line;
        // Side 1 gives a vertical line at the anchor's x; any other side gives a horizontal line
        // at y. With min 0 and max 100, the line runs from -10 to 110.
        if (side() == 1) {
            line = new Line2D.Double (x, minCoord-handleSize, x, maxCoord+handleSize);
            if (!LayoutNode.flag) {
                g.draw (line);
                // The grip is drawn after the line so it sits on top.
                drawGrip (g, x, y);
                return;
            }
        }
        line = new Line2D.Double (minCoord-handleSize, y, maxCoord+handleSize, y);
        g.draw (line);
        drawGrip (g, x, y);
    }
    
}
