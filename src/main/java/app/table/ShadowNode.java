/*
 * A node realizer whose outline is one of a set of numbered shapes, and whose painter draws an
 * optional offset shadow, then the fill, then the outline. getShapeOutline builds the shape at the
 * node's bounds. Number 1 is a rounded rectangle and number 2 an ellipse. A number with a corner
 * list in POLYGONS becomes a closed path scaled to the bounds, and any other number is a plain
 * rectangle. shapeOf maps a NodeSerializer shape name back to its number.
 */
package app.table;

import app.label.parse.NodeSerializer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A node realizer drawn as one of the shapes NodeSerializer.shapeName names, with an optional drop
 * shadow (a copy of the shape in the shadow colour, moved by the offset, behind the node).
 */
public class ShadowNode extends LayoutNode {
    /** Corner points in the unit square of the polygon shapes, by shape number (null: not a polygon). */
    private static final double[][] POLYGONS = {null, null, null, {.2, 0, 1, 0, .8, 1, 0, 1},
        {.25, 0, .75, 0, 1, .5, .75, 1, .25, 1, 0, .5}, {.5, 0, 1, 1, 0, 1}, null,
        {.3, 0, .7, 0, 1, .3, 1, .7, .7, 1, .3, 1, 0, .7, 0, .3}, {.5, 0, 1, .5, .5, 1, 0, .5},
        {0, 0, 1, 0, .8, 1, .2, 1}, {.2, 0, .8, 0, 1, 1, 0, 1}};

    /**
     * Indexes POLYGONS and selects the special cases in getShapeOutline; values outside 0 to
     * POLYGONS.length - 1 give a rectangle.
     */
    private byte shape;
    private Color shadowColor;
    private double shadowOffsetX;
    private double shadowOffsetY;

    public ShadowNode() {
        setPainter(new NodePainter() {
            public void paintBack(LayoutNode node, Graphics2D g) {
                Color color = g.getColor();
                // The caller's colour and stroke are saved here and restored at the end, so
                // painting that follows is unaffected.
                Stroke stroke = g.getStroke();
                Shape s = getShapeOutline();
                if (shadowColor != null) {
                    g.setColor(shadowColor);
                    // The shadow is the same outline translated by the offsets and filled first,
                    // so the node covers it except where the offset shows it.
                    g.fill(AffineTransform.getTranslateInstance(shadowOffsetX, shadowOffsetY).createTransformedShape(s));
                }
                if (getFillColor() != null) {
                    g.setColor(getFillColor());
                    g.fill(s);
                }
                if (getLineColor() != null) {
                    g.setColor(getLineColor());
                    g.setStroke(getStrokes());
                    g.draw(s);
                }
                g.setStroke(stroke);
                g.setColor(color);
            }

            public void paintFront(LayoutNode node, Graphics2D g) {
                DefaultNodePainter.INSTANCE.paintFront(node, g);
            }
        });
    }

    /** The shape number of a shape name; 0 (rectangle) for unknown names. */
    public static byte shapeOf(String name) {
        // Only numbers below POLYGONS.length are tried, so a name matching none of them also
        // yields 0.
        for (byte i = 0; i < POLYGONS.length; i++) {
            if (NodeSerializer.shapeName(i).equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /** The node's shape at its bounds. */
    public Shape getShapeOutline() {
        double x = getX(), y = getY(), w = getWidth(), h = getHeight();
        // The range check keeps a negative or too large number from indexing outside the table.
        double[] p = shape >= 0 && shape < POLYGONS.length ? POLYGONS[shape] : null;
        if (shape == 1) {
            return new RoundRectangle2D.Double(x, y, w, h, 10, 10);
        } else if (shape == 2) {
            return new Ellipse2D.Double(x, y, w, h);
        } else if (p == null) {
            return new Rectangle2D.Double(x, y, w, h);
        }
        Path2D.Double path = new Path2D.Double();
        // Corner values are fractions of the bounds. For example, entry 8 starts at (.5, 0), which
        // at x 10, y 20, width 40, height 30 maps to (30, 20).
        path.moveTo(x + p[0] * w, y + p[1] * h);
        for (int i = 2; i < p.length; i += 2) {
            path.lineTo(x + p[i] * w, y + p[i + 1] * h);
        }
        // closePath adds the final side back to the first corner.
        path.closePath();
        return path;
    }

    public byte getShape() {
        return shape;
    }

    public void setShape(byte shape) {
        this.shape = shape;
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public double getShadowOffsetX() {
        return shadowOffsetX;
    }

    public double getShadowOffsetY() {
        return shadowOffsetY;
    }

    /**
     * The shadow is drawn only while the colour is non-null; a null colour turns it off whatever
     * the offsets are.
     */
    public void setShadow(Color color, double offsetX, double offsetY) {
        this.shadowColor = color;
        this.shadowOffsetX = offsetX;
        this.shadowOffsetY = offsetY;
    }
}
