/*
 * Draws a connector as a straight line lengthened past both ends, plus a small X mark at each
 * added point, through a visitor so the same geometry serves both painting and bounds. paint runs
 * drawTo with a LineDrawer between saving and restoring the graphics colour and stroke, and
 * getBounds runs it with a BoundsAccumulator and pads the result. The no-argument constructor
 * gives a painter with no line, only marks.
 */
package app.table;

import app.geom.Point;
import app.geom.Vector2D;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ConnectorPainter implements BoundedPainter {

    private static final double ARROW_WIDTH = 6.0;
    private static final double ARROW_LENGTH = 10.0;
    private final double startX;
    private final double startY;
    private final double endX;
    private final double endY;
    private final List points;
    /**
     * True only after the four-coordinate constructor; when false, drawTo skips the line and
     * orients the marks along (0,-1).
     */
    private boolean hasEnd;
    private ColorProvider colorSource;

    ConnectorPainter(double startX, double startY, double endX, double endY) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.points = new ArrayList(3);
        this.hasEnd = true;
    }

    ConnectorPainter() {
        super();
        this.startX = 0.0;
        this.startY = 0.0;
        this.endX = 0.0;
        this.endY = 0.0;
        this.points = new ArrayList(1);
        this.hasEnd = false;
    }

    public void paint(Graphics2D g) {
        Color prevColor = g.getColor();
        Stroke prevStroke = g.getStroke();
        g.setColor(this.getColor());
        // A fresh default BasicStroke gives a one-pixel solid line whatever stroke the caller had
        // set.
        g.setStroke(new BasicStroke());
        this.drawTo(new LineDrawer(this, g));
        g.setColor(prevColor);
        g.setStroke(prevStroke);
    }

    public Rectangle getBounds() {
        // A width and height of -1 mark the rectangle as empty; the 2-unit padding on each side is
        // added only once it has a non-negative size.
        Rectangle2D rect = new Rectangle2D.Double(0.0, 0.0, -1.0, -1.0);
        this.drawTo(new BoundsAccumulator(this, rect));
        if (rect.getWidth() >= 0.0 && rect.getHeight() >= 0.0) {
            rect.setFrame(
                    rect.getX() - 2.0,
                    rect.getY() - 2.0,
                    rect.getWidth() + 4.0,
                    rect.getHeight() + 4.0);
        }

        return rect.getBounds();
    }

    void addPoint(Point position) {
        this.points.add(position);
    }

    void setColorSource(ColorProvider colorSource) {
        this.colorSource = colorSource;
    }

    Color getColor() {
        // Falls back to light gray while no colour source is set.
        return this.colorSource == null ? Color.LIGHT_GRAY : this.colorSource.getColor();
    }

    void drawTo(LineVisitor visitor) {
        boolean enableExtra = LayoutNode.strictMode;
        Line2D.Double line = new Line2D.Double();
        Vector2D dirVector;
        if (this.hasEnd) {
            // The line is lengthened by ARROW_LENGTH at each end along the unit direction; for
            // start (0,0) and end (20,0) the direction is (1,0) and the visited line runs from
            // (-10,0) to (30,0).
            dirVector = new Vector2D(this.endX - this.startX, this.endY - this.startY);
            dirVector.normalize();
            double offsetX = dirVector.getX() * ARROW_LENGTH;
            double offsetY = dirVector.getY() * ARROW_LENGTH;
            line.setLine(
                    this.startX - offsetX,
                    this.startY - offsetY,
                    this.endX + offsetX,
                    this.endY + offsetY);
            visitor.visit(line);

            if (enableExtra) {
                dirVector = new Vector2D(0.0, -1.0);
            }
        } else {
            dirVector = new Vector2D(0.0, -1.0);
        }

        double dirX = dirVector.getX();
        double dirY = dirVector.getY();
        if (!this.points.isEmpty()) {
            double centerX;
            double leftX;
            double centerY;
            double leftY;
            double rightX;
            double rightY;
            // each point gets an X mark aligned with the line direction
            for (Iterator iterator = this.points.iterator(); iterator.hasNext(); ) {
                Point point = (Point) iterator.next();
                // Each mark is the two diagonals of a 6-by-6 square centred on the point and
                // turned to the direction; with direction (1,0) and point (0,0), the first
                // diagonal runs from (-3,-3) to (3,3) and the second from (3,-3) to (-3,3).
                centerX = point.getX() - ARROW_WIDTH / 2.0 * (dirX - dirY);
                centerY = point.getY() - ARROW_WIDTH / 2.0 * (dirX + dirY);
                leftX = centerX + ARROW_WIDTH * dirX;
                leftY = centerY + ARROW_WIDTH * dirY;
                rightX = centerX + ARROW_WIDTH * dirX - ARROW_WIDTH * dirY;
                rightY = centerY + ARROW_WIDTH * dirY + ARROW_WIDTH * dirX;
                line.setLine(centerX, centerY, rightX, rightY);
                visitor.visit(line);
                line.setLine(leftX, leftY, centerX - ARROW_WIDTH * dirY, centerY + ARROW_WIDTH * dirX);
                visitor.visit(line);
                if (enableExtra) {
                    break;
                }
            }
        }
    }
}
