/*
 * Default edge painting. paint saves the graphics state, sets the edge's colour and stroke, and
 * hands over to paintEdge. paintEdge draws the line with its end arrows when hasFill allows it,
 * and bend handles when hasStroke allows them. Subclasses override those hooks to change one part.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints an edge realizer: its path in its line colour and stroke with the arrows at its ends; a
 * selected edge also gets a handle at each bend. Subclasses change paintEdge.
 */
public class BaseEdgePainter {
    /**
     * Shared instance; the class has no fields of its own.
     */
    static final BaseEdgePainter INSTANCE = new BaseEdgePainter();

    /** Paints with the edge's colour and stroke set on the graphics, and restores it afterwards. */
    public void paint(LayoutEdge edge, Graphics2D g) {
        EdgeRoute route = edge.getRoute();
        GeneralPath path = route.toPath();
        Color color = g.getColor();
        Paint paint = g.getPaint();
        Stroke stroke = g.getStroke();
        // A null line colour keeps the caller's colour, which the bend handles then use.
        if (edge.getLineColor() != null) {
            g.setColor(edge.getLineColor());
        }
        g.setStroke(edge.getStrokes());
        paintEdge(edge, route, path, g, edge.isSelected());
        g.setStroke(stroke);
        g.setPaint(paint);
        g.setColor(color);
    }

    protected void paintEdge(LayoutEdge edge, EdgeRoute route, GeneralPath path, Graphics2D g, boolean selected) {
        if (hasFill(edge, g, selected)) {
            // The line is drawn first, then the arrows over its ends.
            g.draw(path);
            Stroke stroke = g.getStroke();
            // arrows are drawn solid whatever the line style
            g.setStroke(Strokes.DEFAULT);
            if (edge.getInnerEnd() != Arrow.NONE) {
                edge.getInnerEnd().paint(g, edge.createTransform(path, edge.getInnerEnd(), edge.getFrameOffset(), true));
            }
            if (edge.getOuterEnd() != Arrow.NONE) {
                edge.getOuterEnd().paint(g, edge.createTransform(path, edge.getOuterEnd(), edge.getFrameOffset(), false));
            }
            g.setStroke(stroke);
        }
        if (hasStroke(edge, g, selected)) {
            // End points are skipped: a route of 4 points gets handles at points 1 and 2 only.
            for (int i = 1; i < route.pointCount() - 1; i++) {
                Point2D p = route.getPoint(i);
                // A 5 by 5 square covering x - 2 to x + 3, so it sits half a pixel off the bend's
                // centre.
                g.fill(new Rectangle2D.Double(p.getX() - 2, p.getY() - 2, 5, 5));
            }
        }
    }

    /** Whether the edge itself is drawn: when it has a line colour. */
    protected boolean hasFill(LayoutEdge edge, Graphics2D g, boolean selected) {
        return edge.getLineColor() != null;
    }

    /** Whether the selection marks are drawn: when the edge is selected. */
    protected boolean hasStroke(LayoutEdge edge, Graphics2D g, boolean selected) {
        return selected;
    }
}
