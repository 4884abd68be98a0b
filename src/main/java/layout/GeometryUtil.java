package layout;

import app.geom.BoundsRect;
import app.geom.Box;
import app.geom.LineSegment;
import app.geom.Point;

/**
 * Static helper methods for geometric distance computations.
 */
final class GeometryUtil {

	private static final double EPSILON = 0.001;

	private GeometryUtil() {}

	/**
	 * The up vector must equal one of the four unit vectors exactly. Any other vector, even one
	 * slightly off, takes the slower polygon path.
	 */
	private static boolean isAxisAligned(Box box) {
		return box.getUpX() == 0 && box.getUpY() == -1
				|| box.getUpX() == 0 && box.getUpY() == 1
				|| box.getUpX() == -1 && box.getUpY() == 0
				|| box.getUpX() == 1 && box.getUpY() == 0;
	}

	/**
	 * Returns null for any orientation other than the four handled here, so call isAxisAligned
	 * first. For a sideways up vector, width and height swap. Example: anchor (10,20), width 4,
	 * height 2, up (0,-1) gives x 10, y 18, width 4, height 2.
	 */
	private static BoundsRect toRectangle(Box box) {
		double x, y, width, height;
		if (box.getUpX() == 0 && box.getUpY() == -1) {
			x = box.getAnchorX();
			y = box.getAnchorY() - box.getHeight();
			width = box.getWidth();
			height = box.getHeight();
		} else if (box.getUpX() == 0 && box.getUpY() == 1) {
			x = box.getAnchorX() - box.getWidth();
			y = box.getAnchorY();
			width = box.getWidth();
			height = box.getHeight();
		} else if (box.getUpX() == 1 && box.getUpY() == 0) {
			x = box.getAnchorX();
			y = box.getAnchorY();
			width = box.getHeight();
			height = box.getWidth();
		} else if (box.getUpX() == -1 && box.getUpY() == 0) {
			x = box.getAnchorX() - box.getHeight();
			y = box.getAnchorY() - box.getWidth();
			width = box.getHeight();
			height = box.getWidth();
		} else {
			return null;
		}
		return new BoundsRect(x, y, width, height);
	}

	/**
	 * Returns the distance between a rectangle and an oriented box, i.e., the
	 * shortest distance of any two points, not necessarily their interiors.
	 * @param nodeBox the rectangle
	 * @param pathBox the oriented box
	 * @return the distance
	 */
	static double rectToPathDistance(BoundsRect nodeBox, Box pathBox) {
		if (isAxisAligned(pathBox)) {
			return rectDistance(nodeBox, toRectangle(pathBox));
		} else {
			// Shapes that overlap within EPSILON count as distance 0. The side-by-side search
			// below only runs for separated shapes.
			if (Box.intersects(pathBox, nodeBox, EPSILON)) {
				return 0;
			} else {
				// Both shapes are outlines. Every gap is found between a box side and a rectangle
				// side.
				return rectToPolygonDistance(nodeBox, Box.getCorners(pathBox));
			}
		}
	}

	/**
	 * Returns the distance between two rectangles, i.e., the shortest distance
	 * of any two points, not necessarily their interiors.
	 * @param box1 the first rectangle
	 * @param box2 the second rectangle
	 * @return the distance
	 */
	static double rectDistance(BoundsRect box1, BoundsRect box2) {
		// Overlap must be ruled out first, because intervalGap alone would also give 0 for each
		// axis.
		if (BoundsRect.intersects(box1, box2)) {
			return 0;
		}

		// dim false measures along y and true along x.
		double dy = axisDistance(box1, box2, false);
		double dx = axisDistance(box1, box2, true);

		// Gaps of 3 and 4 give a distance of 5. A negative gap from intervalGap is harmless once
		// squared.
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Returns the distance between an oriented box and a line segment, i.e.,
	 * the shortest distance between the box outline and the segment.
	 * @param path the oriented box
	 * @param segment the line segment
	 * @return the distance
	 */
	static double pathSegmentDistance(Box path, LineSegment segment) {
		// Needs at least four corners. Sides join consecutive corners, and the last one closes
		// back to the first.
		Point[] points = Box.getCorners(path);
		return Math.min(
			Math.min(
				Math.min(
					segmentDistance(new LineSegment(points[0], points[1]), segment),
					segmentDistance(new LineSegment(points[1], points[2]), segment)
				),
				segmentDistance(new LineSegment(points[2], points[3]), segment)
			),
			segmentDistance(new LineSegment(points[3], points[0]), segment)
		);
	}

	private static double axisDistance(BoundsRect box1, BoundsRect box2, boolean dim) {
		return intervalGap(
			dim ? box1.getX() : box1.getY(),
			dim ? box1.getX() + box1.getWidth() : box1.getY() + box1.getHeight(),
			dim ? box2.getX() : box2.getY(),
			dim ? box2.getX() + box2.getWidth() : box2.getY() + box2.getHeight()
		);
	}

	/**
	 * Gives a signed gap: negative when b lies before a, positive when after, and 0 when the
	 * intervals overlap or touch. Example: a=[5,8], b=[1,2] gives -3.
	 */
	private static double intervalGap(double a1, double a2, double b1, double b2) {
		if (b2 < a1) {
			return b2 - a1;
		}
		if (a2 < b1) {
			return b1 - a2;
		}
		return 0;
	}

	/**
	 * Two segments that do not cross are closest at an endpoint of one of them. Crossing is not
	 * tested, so callers must rule out overlap first.
	 */
	private static double segmentGapMin(double p1x, double p1y, double p2x, double p2y,
			double q1x, double q1y, double q2x, double q2y) {
		return Math.min(
				Math.min(
					Math.min(
						pointToSegmentDistance(p1x, p2x, p1y, p2y, q1x, q1y),
						pointToSegmentDistance(p1x, p2x, p1y, p2y, q2x, q2y)),
				pointToSegmentDistance(q1x, q2x, q1y, q2y, p1x, p1y)),
				pointToSegmentDistance(q1x, q2x, q1y, q2y, p2x, p2y)
		);
	}

	private static double segmentDistance(LineSegment segment1, LineSegment segment2) {
		// Crossing segments would still give positive endpoint distances, so the crossing must be
		// detected here.
		if (LineSegment.intersection(segment1, segment2) != null) {
			return 0;
		}
		return Math.min(
			Math.min(
				Math.min(
					segmentPointDistance(segment1, segment2.getEnd()),
					segmentPointDistance(segment1, segment2.getStart())
				),
				segmentPointDistance(segment2, segment1.getEnd())
			),
			segmentPointDistance(segment2, segment1.getStart())
		);
	}

	private static double rectToPolygonDistance(BoundsRect nodeBox, Point[] points) {
		double xx2 = nodeBox.x + nodeBox.getWidth();
		double yy2 = nodeBox.y + nodeBox.getHeight();
		// An empty point array returns Double.MAX_VALUE.
		double min = Double.MAX_VALUE;
		//distance of each polygon side to each side of nodeBox
		for (int i = 0; i < points.length; i++) {
			Point p1 = points[i];
			Point p2 = points[(i + 1) % points.length];
			min = Math.min(min, segmentGapMin(p1.x, p1.y, p2.x, p2.y, nodeBox.x, nodeBox.y, nodeBox.x, yy2));
			min = Math.min(min, segmentGapMin(p1.x, p1.y, p2.x, p2.y, xx2, nodeBox.y, xx2, yy2));
			min = Math.min(min, segmentGapMin(p1.x, p1.y, p2.x, p2.y, nodeBox.x, nodeBox.y, xx2, nodeBox.y));
			min = Math.min(min, segmentGapMin(p1.x, p1.y, p2.x, p2.y, nodeBox.x, yy2, xx2, yy2));
		}
		return min;
	}

	/**
	 * Returns the distance between an oriented box and a point, i.e., the
	 * shortest distance of the box to the point.
	 * @param pathBox the oriented box
	 * @param point the point
	 * @return the distance
	 */
	static double pointToPathDistance(Box pathBox, Point point) {
		if (isAxisAligned(pathBox)) {
			return pointToRectDistance(toRectangle(pathBox), point);
		} else {
			if (Box.contains(pathBox, point, EPSILON)) {
				return 0;
			} else {
				Point[] points = Box.getCorners(pathBox);
				double min = Double.MAX_VALUE;
				for (int i = 0; i < points.length; i++) {
					Point p1 = points[i];
					Point p2 = points[(i + 1) % points.length];
					min = Math.min(min, pointToSegmentDistance(p1.x, p2.x, p1.y, p2.y, point.x, point.y));
				}
				return min;
			}
		}
	}

	/**
	 * The nearest point of an outside point lies on one of the four edges, so the minimum over the
	 * edges is exact.
	 */
	private static double pointToRectDistance(BoundsRect rect, Point point) {
		if (rect.contains(point)) {
			return 0;
		}
		double min = Double.MAX_VALUE;
		min = Math.min(min, pointToSegmentDistance(rect.x, rect.x, rect.y, rect.y + rect.getHeight(), point.x, point.y));
		min = Math.min(min, pointToSegmentDistance(rect.x + rect.getWidth(), rect.x + rect.getWidth(), rect.y, rect.y + rect.getHeight(), point.x, point.y));
		min = Math.min(min, pointToSegmentDistance(rect.x, rect.x + rect.getWidth(), rect.y, rect.y, point.x, point.y));
		min = Math.min(min, pointToSegmentDistance(rect.x, rect.x + rect.getWidth(), rect.y + rect.getHeight(), rect.y + rect.getHeight(), point.x, point.y));
		return min;
	}

	/**
	 * Argument order is x1, x2, y1, y2, then the point, not x1, y1, x2, y2. Example: segment
	 * (0,0)-(4,0) and point (2,3) give l1=4 and d=9, so 3. Point (6,1) lies beyond the end and
	 * measures from (4,0), giving sqrt(5). A zero-length segment never reaches the division and
	 * measures from its start.
	 */
	static double pointToSegmentDistance(double x1, double x2, double y1, double y2, double px, double py) {
		double nx = x2 - x1;
		double ny = y2 - y1;

		double ox = px - x1;
		double oy = py - y1;

		double l1 = 0;

		double d = ox * nx + oy * ny;

		if (d > 0) {
			// measure from the end point of the segment instead
			ox = nx - ox;
			oy = ny - oy;
			d = ox * nx + oy * ny;

			if (d > 0) {
				// the projection lies within the segment
				l1 = d * d / (nx * nx + ny * ny);
			}
		}

		d = ox * ox + oy * oy - l1;
		// Rounding can push d slightly below zero, and Math.sqrt would then return NaN.
		if (d < 0) {
			// deviations may occur
			return 0;
		}
		return Math.sqrt(d);
	}

	/**
	 * Returns the distance between a segment and a point, i.e., the shortest
	 * distance of the line segment to the point or vice-versa.
	 * @param segment the segment
	 * @param point the point
	 * @return the distance
	 */
	static double segmentPointDistance(LineSegment segment, Point point) {
		return pointToSegmentDistance(
			segment.getStart().x, segment.getEnd().x,
			segment.getStart().y, segment.getEnd().y,
			point.getX(), point.getY()
		);
	}
}
