package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * Base for marker painters. getBounds gives null here, so no bounds are reported.
 */
abstract class MarkerShape implements BoundedPainter
{
    public Rectangle getBounds() {
        return null;
    }
    
    /**
     * The body is painted with Strokes.DEFAULT, and the caller's stroke is restored afterwards.
     */
    public void paint (Graphics2D g) {
        Stroke stroke = g.getStroke();
        g.setStroke (Strokes.DEFAULT);
        paintBody (g);
        g.setStroke (stroke);
    }
    
    void paintBody (Graphics2D g) { }
    
    void drawBar (Graphics2D g) {
        g.drawLine (-15, -8, -15, 8);
    }
    
    void drawFork (Graphics2D g) {
        g.drawLine (-10, 0, 2, 8);
        g.drawLine (-10, 0, 2, 0);
        g.drawLine (-10, 0, 2, -8);
    }
    
    void drawTail (Graphics2D g) {
        g.drawLine (-6, -8, -6, 8);
    }
    
    void drawNeck (Graphics2D g) {
        g.drawLine (-10, -8, -10, 8);
    }
    
    /**
     * The fork is cut to x -12..0, y -10..10, and then the previous clip is put back.
     */
    void drawClipped (Graphics2D g) {
        final Shape clip = g.getClip();
        g.clipRect (-12, -10, 12, 20);
        drawFork (g);
        g.setClip (clip);
    }
    
    /**
     * Filled white, then outlined in the caller's colour, over x -20..-10, y -5..5.
     */
    void drawDot (Graphics2D g) {
        Color color = g.getColor();
        g.setColor (Color.WHITE);
        g.fill (handleShape);
        g.setColor (color);
        g.draw (handleShape);
    }
    
    private final Ellipse2D handleShape;
    
    MarkerShape() {
        this.handleShape = new Ellipse2D.Double (-20.0, -5.0, 10.0, 10.0);
    }
}
