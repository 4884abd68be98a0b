/*
 * The constructor copies the list into an array, so later changes to the list do not alter the
 * route, though the Point2D objects stay shared. toPath links one PathSegment per point and
 * appends the chain to a new GeneralPath through PathSegmentIterator.
 */
package app.table;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * The points an edge runs through: where it leaves its source, its bends, and where it enters its
 * target.
 */
public class EdgeRoute {
    private final Point2D[] points;

    EdgeRoute(List<Point2D> points) {
        this.points = points.toArray(new Point2D[0]);
    }

    public int pointCount() {
        return points.length;
    }

    public Point2D getPoint(int i) {
        return points[i];
    }

    /** The polyline through the points, built from a chain of PathSegments. */
    public GeneralPath toPath() {
        PathSegment first = null;
        PathSegment last = null;
        for (int i = 0; i < points.length; i++) {
            PathSegment s = new PathSegment();
            // Only the first point starts the subpath; every other point draws a line from the one
            // before it.
            s.type = (byte) (i == 0 ? PathIterator.SEG_MOVETO : PathIterator.SEG_LINETO);
            s.x = points[i].getX();
            s.y = points[i].getY();
            if (first == null) {
                first = s;
            } else {
                last.next = s;
            }
            last = s;
        }
        GeneralPath path = new GeneralPath();
        path.append(new PathSegmentIterator(first, PathIterator.WIND_NON_ZERO), false);
        return path;
    }
}
