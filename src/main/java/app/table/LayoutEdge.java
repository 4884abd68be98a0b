/*
 * Stores an edge's bends, ports, arrows, stroke, colour and labels, and computes its geometry on
 * demand: getRoute adds the end node centres to the port offsets, inserts a temporary loop for a
 * bendless self-edge and clips both ends at the nodes' outlines. The path, midpoint, hit test,
 * bounds and arrow transforms are all derived from that route, and nothing is cached, so every
 * call follows the current node positions. The graph binding comes from owner and edge; while
 * either is null, ports act as absolute points and no clipping happens.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import app.graph.Edge;

/**
 * The realizer of an edge in a displayed Graph: its bends, end ports (offsets from the node
 * centres), arrows, stroke, colour and labels. Its path runs from the source port through the
 * bends to the target port, cut off at the node borders; its painter draws it.
 */
public class LayoutEdge {
    /**
     * Absolute coordinates, unlike the ports; getBend hands out the stored point, so changing it
     * moves the bend.
     */
    final List<Point2D.Double> bends = new ArrayList<>();
    /** Offsets of the end points from the source and target node centres. */
    final Point2D.Double sourcePort = new Point2D.Double();
    final Point2D.Double targetPort = new Point2D.Double();
    /**
     * By default only the target end carries an arrow.
     */
    Arrow innerEnd = Arrow.NONE;
    Arrow outerEnd = Arrow.STANDARD;
    Strokes strokes = Strokes.DEFAULT;
    Color lineColor = Color.BLACK;
    double frameOffset;
    BaseEdgePainter painter = BaseEdgePainter.INSTANCE;
    /**
     * addLabel sets this realizer as each label's owner before storing it.
     */
    final List<EdgeLabel> labels = new ArrayList<>();
    boolean selected;
    /**
     * Not assigned in this class; while owner or edge is null the end nodes resolve to null.
     */
    Graph owner;
    Edge edge;

    public LayoutEdge() {
    }

    /** A copy of the other realizer's bends, ports, arrows, stroke, colour and painter. */
    public LayoutEdge(LayoutEdge other) {
        // Bends are copied point by point so the two realizers share none; labels, selection and
        // the graph binding are not copied, so the copy starts unbound and without labels.
        for (Point2D.Double p : other.bends) {
            bends.add(new Point2D.Double(p.x, p.y));
        }
        sourcePort.setLocation(other.sourcePort);
        targetPort.setLocation(other.targetPort);
        innerEnd = other.innerEnd;
        outerEnd = other.outerEnd;
        strokes = other.strokes;
        lineColor = other.lineColor;
        frameOffset = other.frameOffset;
        painter = other.painter;
    }

    /** The graph edge, or null while the realizer is not bound. */
    public Edge getEdge() {
        return edge;
    }

    public Graph getOwner() {
        return owner;
    }

    LayoutNode sourceNode() {
        // Returns null while unbound, which makes getRoute treat the ports as absolute points.
        return owner == null || edge == null ? null : owner.getLayoutNode(edge.getSource());
    }

    LayoutNode targetNode() {
        return owner == null || edge == null ? null : owner.getLayoutNode(edge.getTarget());
    }

    /** The source port: offset of the start from the source node centre. */
    public Point2D getSourcePoint() {
        // The live point, so changing it moves the port without setSourcePoint.
        return sourcePort;
    }

    /** The target port: offset of the end from the target node centre. */
    public Point2D getTargetPoint() {
        return targetPort;
    }

    public void setSourcePoint(double dx, double dy) {
        sourcePort.setLocation(dx, dy);
    }

    public void setTargetPoint(double dx, double dy) {
        targetPort.setLocation(dx, dy);
    }

    public int bendCount() {
        return bends.size();
    }

    public Point2D getBend(int i) {
        return bends.get(i);
    }

    public void addBend(double x, double y) {
        bends.add(new Point2D.Double(x, y));
    }

    public void clearBends() {
        bends.clear();
    }

    /** A cursor over the bends. */
    public PartCursor partCursor() {
        // Starts at index 0 and reads the bends live; it turns invalid past either end, at once
        // when there are no bends, and toLast on an empty list gives -1.
        return new PartCursor() {
            int i;

            public boolean ok() {
                return i >= 0 && i < bends.size();
            }

            public boolean isValid() {
                return ok();
            }

            public Object current() {
                return bends.get(i);
            }

            public void next() {
                i++;
            }

            public void prev() {
                i--;
            }

            public void toFirst() {
                i = 0;
            }

            public void toLast() {
                i = bends.size() - 1;
            }
        };
    }

    public int labelCount() {
        return labels.size();
    }

    public EdgeLabel labelAt(int i) {
        return labels.get(i);
    }

    public EdgeLabel firstLabel() {
        return labels.isEmpty() ? null : labels.get(0);
    }

    public void addLabel(EdgeLabel label) {
        label.setOwner(this);
        labels.add(label);
    }

    public EdgeLabel addLabel(String text) {
        EdgeLabel label = new EdgeLabel(text);
        addLabel(label);
        return label;
    }

    /** The arrow at the source end. */
    public Arrow getInnerEnd() {
        return innerEnd;
    }

    public void setInnerEnd(Arrow arrow) {
        this.innerEnd = arrow;
    }

    /** The arrow at the target end. */
    public Arrow getOuterEnd() {
        return outerEnd;
    }

    public void setOuterEnd(Arrow arrow) {
        this.outerEnd = arrow;
    }

    public Strokes getStrokes() {
        return strokes;
    }

    public void setStrokes(Strokes strokes) {
        this.strokes = strokes;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color color) {
        this.lineColor = color;
    }

    /** How far arrows are moved back from the path ends. */
    public double getFrameOffset() {
        return frameOffset;
    }

    public void setFrameOffset(double offset) {
        this.frameOffset = offset;
    }

    public BaseEdgePainter getPainter() {
        return painter;
    }

    public void setPainter(BaseEdgePainter painter) {
        this.painter = painter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The route: from the source port through the bends to the target port, each end moved to
     * where the line leaves (enters) the node's outline.
     */
    public EdgeRoute getRoute() {
        // Example: source centre (100,50) with bounds x 80..120, target centre (300,50), zero
        // ports and no bends: the start is clipped towards the end and becomes (120,50).
        List<Point2D> points = new ArrayList<>();
        LayoutNode s = sourceNode();
        LayoutNode t = targetNode();
        Point2D start = s == null ? new Point2D.Double(sourcePort.x, sourcePort.y)
                : new Point2D.Double(s.getCenterX() + sourcePort.x, s.getCenterY() + sourcePort.y);
        Point2D end = t == null ? new Point2D.Double(targetPort.x, targetPort.y)
                : new Point2D.Double(t.getCenterX() + targetPort.x, t.getCenterY() + targetPort.y);
        List<Point2D.Double> via = bends;
        if (via.isEmpty() && s != null && s == t) {
            // a self-loop without bends goes round the node's upper right corner, else it has no length
            Rectangle2D r = s.getBoundsRect();
            // With bounds x 80..120, y 30..70 and both ports zero, the loop runs up to (100,10),
            // across to (140,10) and down to (140,50); these points are not stored in bends.
            via = List.of(new Point2D.Double(start.getX(), r.getMinY() - 20),
                    new Point2D.Double(r.getMaxX() + 20, r.getMinY() - 20), new Point2D.Double(r.getMaxX() + 20, end.getY()));
        }
        // Each end is clipped towards its neighbour on the route, which is the other end when
        // there are no bends.
        Point2D afterStart = via.isEmpty() ? end : via.get(0);
        Point2D beforeEnd = via.isEmpty() ? start : via.get(via.size() - 1);
        // An unbound end has no node to clip against and stays as it is.
        points.add(s == null ? start : clip(start, afterStart, s));
        for (Point2D.Double b : via) {
            points.add(new Point2D.Double(b.x, b.y));
        }
        points.add(t == null ? end : clip(end, beforeEnd, t));
        return new EdgeRoute(points);
    }

    /**
     * Where the line from inside the node towards the other point leaves the node: its outline
     * where it has a shape (and the inner point lies in it), else its bounds.
     */
    static Point2D clip(Point2D inside, Point2D other, LayoutNode node) {
        // The bounds exit comes first and is kept for rectangular outlines, where it already lies
        // on the outline.
        Point2D out = clip(inside, other, node.getBoundsRect());
        Shape shape = node instanceof ShadowNode ? ((ShadowNode) node).getShapeOutline() : null;
        // An inner point outside the shape gives no interval to bisect, so it too keeps the bounds
        // point.
        if (shape == null || shape instanceof Rectangle2D || !shape.contains(inside)) {
            return out;
        }
        // halve the step between a point in the shape and one on the bounds, out of it: 16 steps
        // come within 0.01 px of the outline for nodes up to 600 px
        Point2D in = inside;
        for (int i = 0; i < 16; i++) {
            Point2D mid = new Point2D.Double((in.getX() + out.getX()) / 2, (in.getY() + out.getY()) / 2);
            if (shape.contains(mid)) {
                in = mid;
            } else {
                out = mid;
            }
        }
        // The outer end of the last interval is returned, so the point is not inside the shape
        // unless the bounds exit was.
        return out;
    }

    /**
     * Where the line from inside (in the rectangle) towards the other point leaves the rectangle;
     * inside itself when the other point is also in the rectangle.
     */
    static Point2D clip(Point2D inside, Point2D other, Rectangle2D r) {
        // Example: inside (100,50), other (300,50), r x 80..120: dx is 200 and t = 20/200 = 0.1,
        // giving (120,50); with other at (110,50) t is 2 and inside is returned.
        double dx = other.getX() - inside.getX();
        double dy = other.getY() - inside.getY();
        double t = Double.MAX_VALUE;
        if (dx > 0) {
            t = Math.min(t, (r.getMaxX() - inside.getX()) / dx);
        } else if (dx < 0) {
            t = Math.min(t, (r.getMinX() - inside.getX()) / dx);
        }
        if (dy > 0) {
            t = Math.min(t, (r.getMaxY() - inside.getY()) / dy);
        } else if (dy < 0) {
            t = Math.min(t, (r.getMinY() - inside.getY()) / dy);
        }
        // t of 1 or more means the other point is within the rectangle, t below 0 that inside was
        // not, and MAX_VALUE that the two points coincide.
        if (t >= 1 || t < 0 || t == Double.MAX_VALUE) {
            return inside;
        }
        return new Point2D.Double(inside.getX() + t * dx, inside.getY() + t * dy);
    }

    public GeneralPath getPath() {
        return getRoute().toPath();
    }

    /** The point halfway along the path. */
    public Point2D getMidPoint() {
        EdgeRoute route = getRoute();
        // Example: route (0,0), (30,0), (30,40): total 70, half 35; the first segment uses 30,
        // leaving 5, so the result is (30,5).
        double total = 0;
        for (int i = 1; i < route.pointCount(); i++) {
            total += route.getPoint(i - 1).distance(route.getPoint(i));
        }
        double half = total / 2;
        for (int i = 1; i < route.pointCount(); i++) {
            Point2D a = route.getPoint(i - 1);
            Point2D b = route.getPoint(i);
            double d = a.distance(b);
            // Zero-length segments are skipped, and a route whose length is 0 ends at its first
            // point.
            if (d >= half && d > 0) {
                return new Point2D.Double(a.getX() + (b.getX() - a.getX()) * half / d,
                        a.getY() + (b.getY() - a.getY()) * half / d);
            }
            half -= d;
        }
        return route.getPoint(0);
    }

    /**
     * The transform that puts an arrow shape (tip at the origin, pointing along +x) at one end of
     * the path: the source end when inner, else the target end, moved back by offset along the
     * last segment.
     */
    public AffineTransform createTransform(GeneralPath path, Arrow arrow, double offset, boolean inner) {
        List<double[]> pts = new ArrayList<>();
        double[] c = new double[6];
        // Flatness 1.0 turns curves into line segments; SEG_CLOSE carries no coordinates and is
        // left out.
        for (PathIterator it = path.getPathIterator(null, 1.0); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type != PathIterator.SEG_CLOSE) {
                pts.add(new double[] {c[0], c[1]});
            }
        }
        AffineTransform tx = new AffineTransform();
        if (pts.isEmpty()) {
            // An empty path gives the identity transform.
            return tx;
        }
        double[] end = inner ? pts.get(0) : pts.get(pts.size() - 1);
        double[] from = end;
        // the nearest distinct point before the end gives the direction
        if (inner) {
            for (int i = 1; i < pts.size() && from == end; i++) {
                if (pts.get(i)[0] != end[0] || pts.get(i)[1] != end[1]) from = pts.get(i);
            }
        } else {
            for (int i = pts.size() - 2; i >= 0 && from == end; i--) {
                if (pts.get(i)[0] != end[0] || pts.get(i)[1] != end[1]) from = pts.get(i);
            }
        }
        double dx = end[0] - from[0];
        double dy = end[1] - from[1];
        double len = Math.hypot(dx, dy);
        // If every point coincides, the arrow points along +x.
        if (len == 0) {
            dx = 1;
            dy = 0;
            len = 1;
        }
        // Example: end (120,50), previous point (100,50), offset 5: the unit direction is (1,0),
        // the tip goes to (115,50) and the rotation is 0.
        tx.translate(end[0] - dx / len * offset, end[1] - dy / len * offset);
        tx.rotate(dx, dy);
        return tx;
    }

    /** Paints the edge with its painter, then its visible labels. */
    public void paint(Graphics2D g) {
        // Labels go after the edge so they are drawn on top of it.
        painter.paint(this, g);
        for (EdgeLabel l : labels) {
            l.paint(g);
        }
    }

    /** Whether the point is within 3 of the path. */
    public boolean contains(double x, double y) {
        EdgeRoute route = getRoute();
        for (int i = 1; i < route.pointCount(); i++) {
            // The clipped route is tested, so points inside the end nodes are not hits on the
            // edge.
            if (Line2D.ptSegDist(route.getPoint(i - 1).getX(), route.getPoint(i - 1).getY(),
                    route.getPoint(i).getX(), route.getPoint(i).getY(), x, y) <= 3) {
                return true;
            }
        }
        return false;
    }

    /** The bounds of the path. */
    public Rectangle2D getBounds() {
        // Bounds of the route only: labels and arrow heads are not included.
        Shape path = getPath();
        return path.getBounds2D();
    }
}
