/*
 * Holds static painting helpers. transformBounds maps the four corners of a rectangle through an
 * AffineTransform and writes the integer box enclosing them into a caller-supplied Rectangle
 * instead of returning a new one.
 */
package app.geom;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Geometry helpers for painting.
 */
public final class Geometry {
    private Geometry() {
    }

    /**
     * Sets out to the smallest integer rectangle around the rectangle (x, y, w, h) moved by the
     * transform.
     */
    public static void transformBounds(double x, double y, int w, int h, AffineTransform tx, Rectangle out) {
        double[] pts = {x, y, x + w, y, x + w, y + h, x, y + h};
        // All four corners are transformed because a rotation or shear can move any of them to the
        // outside.
        tx.transform(pts, 0, pts, 0, 4);
        double minX = pts[0], minY = pts[1], maxX = pts[0], maxY = pts[1];
        for (int i = 2; i < pts.length; i += 2) {
            minX = Math.min(minX, pts[i]);
            maxX = Math.max(maxX, pts[i]);
            minY = Math.min(minY, pts[i + 1]);
            maxY = Math.max(maxY, pts[i + 1]);
        }
        // floor on the minimum and ceil on the maximum round outward: x from 1.2 to 3.1 gives x =
        // 1 and width 3.
        int ix = (int) Math.floor(minX);
        int iy = (int) Math.floor(minY);
        out.setBounds(ix, iy, (int) Math.ceil(maxX) - ix, (int) Math.ceil(maxY) - iy);
    }
}
