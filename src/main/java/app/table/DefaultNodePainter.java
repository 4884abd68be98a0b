/*
 * Holds no state, so the shared INSTANCE serves every node. Both methods read geometry and colours
 * from the node and restore the Graphics colour and stroke they change.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Paints a node as a rectangle: filled with its fill colour and framed with its line colour and
 * stroke in the back; a selected node gets small square handles at its corners in the front.
 */
class DefaultNodePainter implements NodePainter {
    static final DefaultNodePainter INSTANCE = new DefaultNodePainter();

    public void paintBack(LayoutNode node, Graphics2D g) {
        Rectangle2D.Double r = new Rectangle2D.Double(node.getX(), node.getY(), node.getWidth(), node.getHeight());
        Color color = g.getColor();
        Stroke stroke = g.getStroke();
        // A null fill colour leaves the interior unpainted, and a null line colour skips the
        // frame.
        if (node.getFillColor() != null) {
            g.setColor(node.getFillColor());
            g.fill(r);
        }
        if (node.getLineColor() != null) {
            g.setColor(node.getLineColor());
            // With no stroke on the node, the frame uses whatever stroke the Graphics already had.
            if (node.getStrokes() != null) {
                g.setStroke(node.getStrokes());
            }
            g.draw(r);
        }
        g.setStroke(stroke);
        g.setColor(color);
    }

    public void paintFront(LayoutNode node, Graphics2D g) {
        if (node.isSelected()) {
            Color color = g.getColor();
            g.setColor(Color.DARK_GRAY);
            double[] xs = {node.getX(), node.getX() + node.getWidth()};
            double[] ys = {node.getY(), node.getY() + node.getHeight()};
            for (double x : xs) {
                for (double y : ys) {
                    // Each handle is 5 units square and starts 2 units left of and above the
                    // corner. For a corner at (10, 20) it covers x 8 to 13 and y 18 to 23.
                    g.fill(new Rectangle2D.Double(x - 2, y - 2, 5, 5));
                }
            }
            g.setColor(color);
        }
    }
}
