/*
 * Fixed set of edge end decorations. Each is either a shape in local coordinates with its tip at
 * the origin, or a crow's-foot marker that paints itself. Edge painters build a transform for an
 * end and call paint. getName gives the text form, and forName turns it back into the same
 * constant.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * An edge end decoration. Its shape is given with the tip at (0, 0) and pointing along +x; the
 * edge's transform (LayoutEdge.createTransform) puts it at the end of the path.
 */
public final class Arrow {
    /**
     * No shape and no marker, so paint draws nothing.
     */
    public static final Arrow NONE = new Arrow("none", null, false);
    /** A filled triangle. */
    public static final Arrow STANDARD = new Arrow("standard", triangle(), true);
    /** Two lines forming a V. */
    public static final Arrow PLAIN = new Arrow("plain", vee(), false);
    /** An unfilled triangle. */
    public static final Arrow OPEN = new Arrow("white_delta", triangle(), false);
    /** An X across the end. */
    public static final Arrow CROSS = new Arrow("cross", cross(), false);
    /** A short bar across the end. */
    public static final Arrow DASH = new Arrow("dash", new Line2D.Double(0, -5, 0, 5), false);
    /** A filled diamond. */
    public static final Arrow DIAMOND = new Arrow("diamond", diamond(), true);

    /** Crow's-foot ends of ER diagrams: they have no shape and are painted by a MarkerShape. */
    public static final Arrow CROWS_FOOT_ONE = new Arrow("crows_foot_one", new MarkerShape() {
        void paintBody(Graphics2D g) { drawNeck(g); }
    });
    public static final Arrow CROWS_FOOT_ONE_MANDATORY = new Arrow("crows_foot_one_mandatory", new MarkerShape() {
        void paintBody(Graphics2D g) { drawNeck(g); drawTail(g); }
    });
    public static final Arrow CROWS_FOOT_ONE_OPTIONAL = new Arrow("crows_foot_one_optional", new MarkerShape() {
        void paintBody(Graphics2D g) { drawDot(g); drawTail(g); }
    });
    public static final Arrow CROWS_FOOT_MANY = new Arrow("crows_foot_many", new MarkerShape() {
        void paintBody(Graphics2D g) { drawClipped(g); }
    });
    public static final Arrow CROWS_FOOT_MANY_MANDATORY = new Arrow("crows_foot_many_mandatory", new MarkerShape() {
        void paintBody(Graphics2D g) { drawBar(g); drawClipped(g); }
    });
    public static final Arrow CROWS_FOOT_MANY_OPTIONAL = new Arrow("crows_foot_many_optional", new MarkerShape() {
        void paintBody(Graphics2D g) { drawDot(g); drawClipped(g); }
    });

    /**
     * Declared after all the constants, because static fields are set in order; above them it
     * would hold nulls. forName finds only the arrows listed here.
     */
    private static final Arrow[] ALL = {NONE, STANDARD, PLAIN, OPEN, CROSS, DASH, DIAMOND, CROWS_FOOT_ONE,
        CROWS_FOOT_ONE_MANDATORY, CROWS_FOOT_ONE_OPTIONAL, CROWS_FOOT_MANY, CROWS_FOOT_MANY_MANDATORY, CROWS_FOOT_MANY_OPTIONAL};

    private final String name;
    private final Shape shape;
    private final boolean filled;
    /**
     * Set only for crow's-foot ends, in which case shape is null and filled is false.
     */
    private final MarkerShape marker;

    private Arrow(String name, Shape shape, boolean filled) {
        this.name = name;
        this.shape = shape;
        this.filled = filled;
        this.marker = null;
    }

    private Arrow(String name, MarkerShape marker) {
        this.name = name;
        this.shape = null;
        this.filled = false;
        this.marker = marker;
    }

    /** The arrow of the name (as written by getName), NONE for an unknown one. */
    public static Arrow forName(String name) {
        // A linear search in ALL order; a null or unknown name gives NONE rather than an
        // exception.
        for (Arrow a : ALL) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return NONE;
    }

    public String getName() {
        return name;
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * Paints the shape moved by the transform: filled, or outlined with the current stroke. A
     * marker is painted in the transformed coordinates instead.
     */
    public void paint(Graphics2D g, AffineTransform transform) {
        // The graphics transform is saved and set back, so the marker's coordinates do not carry
        // over into later painting.
        if (marker != null) {
            AffineTransform old = g.getTransform();
            g.transform(transform);
            marker.paint(g);
            g.setTransform(old);
        }
        // Markers have no shape, so they return here after painting.
        if (shape == null) {
            return;
        }
        // The shape is transformed rather than the graphics, so the stroke keeps its width however
        // the transform scales.
        Shape s = transform.createTransformedShape(shape);
        // A filled shape is also outlined with the current stroke.
        if (filled) {
            g.fill(s);
        }
        g.draw(s);
    }

    public String toString() {
        return name;
    }

    private static Shape triangle() {
        // Tip at the origin, 12 long and 10 wide, opening toward negative x so that it lies over
        // the line before the end point.
        GeneralPath p = new GeneralPath();
        p.moveTo(0, 0);
        p.lineTo(-12, -5);
        p.lineTo(-12, 5);
        p.closePath();
        return p;
    }

    private static Shape vee() {
        // Left open: with no closePath, only the two strokes are drawn.
        GeneralPath p = new GeneralPath();
        p.moveTo(-10, -5);
        p.lineTo(0, 0);
        p.lineTo(-10, 5);
        return p;
    }

    private static Shape cross() {
        // Two separate strokes crossing at the origin, within a 10 by 10 square.
        GeneralPath p = new GeneralPath();
        p.moveTo(-5, -5);
        p.lineTo(5, 5);
        p.moveTo(-5, 5);
        p.lineTo(5, -5);
        return p;
    }

    private static Shape diamond() {
        // 14 long and 10 wide, with its tip at the origin.
        GeneralPath p = new GeneralPath();
        p.moveTo(0, 0);
        p.lineTo(-7, -5);
        p.lineTo(-14, 0);
        p.lineTo(-7, 5);
        p.closePath();
        return p;
    }
}
