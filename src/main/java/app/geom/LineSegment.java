/*
 * Holds a pair of endpoints and answers questions about bounds, rectangle contact and crossing
 * points. The rectangle test is a cheap bounds check followed by an endpoint-containment test and
 * a test against the rectangle's two diagonals. intersection solves both segments' parametric
 * equations with 2D cross products, with a separate branch for parallel segments.
 */
package app.geom;

/**
 * The straight segment between two points.
 */
public class LineSegment {
  private final Point start;
  private final Point end;

  public LineSegment(Point start, Point end) {
    this.start = start;
    this.end = end;
  }

  public Point getStart() {
    return start;
  }

  public Point getEnd() {
    return end;
  }

  /** The smallest axis-parallel rectangle around the segment. */
  public BoundsRect getBounds() {
    return new BoundsRect(Math.min(start.x, end.x), Math.min(start.y, end.y),
        Math.abs(end.x - start.x), Math.abs(end.y - start.y));
  }

  /** Whether the segment touches or crosses the rectangle (border included). */
  public boolean intersects(BoundsRect r) {
    // The first two conditions reject segments whose bounds miss the rectangle. The rest accept an
    // endpoint inside or a crossing of either diagonal, because a segment that passes through the
    // rectangle goes from one of the triangles the diagonals form into another.
    return r.x <= Math.max(start.x, end.x) && Math.min(start.x, end.x) <= r.x + r.width
        && r.y <= Math.max(start.y, end.y) && Math.min(start.y, end.y) <= r.y + r.height
        && (r.contains(start) || r.contains(end)
            || java.awt.geom.Line2D.linesIntersect(start.x, start.y, end.x, end.y, r.x, r.y, r.x + r.width, r.y + r.height)
            || java.awt.geom.Line2D.linesIntersect(start.x, start.y, end.x, end.y, r.x, r.y + r.height, r.x + r.width, r.y));
  }

  /** The point where the two segments cross, or null when they do not meet. */
  public static Point intersection(LineSegment a, LineSegment b) {
    // r and s are the two direction vectors and q the offset between the starts; d = r × s is zero
    // exactly when the segments are parallel.
    double rx = a.end.x - a.start.x, ry = a.end.y - a.start.y;
    double sx = b.end.x - b.start.x, sy = b.end.y - b.start.y;
    double qx = b.start.x - a.start.x, qy = b.start.y - a.start.y;
    double d = rx * sy - ry * sx;
    if (d == 0) {
      // parallel: they meet only when collinear and overlapping
      if (qx * ry - qy * rx != 0) {
        return null;
      }
      double len = rx * rx + ry * ry;
      // A zero-length a has r = 0 and always lands here; it meets b only if one of b's endpoints
      // equals it.
      if (len == 0) {
        return a.start.equals(b.start) || a.start.equals(b.end) ? a.start : null;
      }
      // t0 and t1 place b's ends on a's line as fractions of a, and the lower end of their overlap
      // with [0, 1] is returned. For a from (0,0) to (4,0) and b from (6,0) to (2,0): t0 = 1.5, t1
      // = 0.5, t = 0.5, giving the point (2, 0).
      double t0 = (qx * rx + qy * ry) / len;
      double t1 = t0 + (sx * rx + sy * ry) / len;
      double t = Math.max(0, Math.min(t0, t1));
      return t <= Math.min(1, Math.max(t0, t1)) ? new Point(a.start.x + t * rx, a.start.y + t * ry) : null;
    }
    // t is the fraction along a and u the fraction along b; both must lie in [0, 1], ends
    // included. For a (0,0)–(2,2) and b (0,2)–(2,0): d = −8 and t = u = 0.5, giving (1, 1).
    double t = (qx * sy - qy * sx) / d;
    double u = (qx * ry - qy * rx) / d;
    if (t < 0 || t > 1 || u < 0 || u > 1) {
      return null;
    }
    return new Point(a.start.x + t * rx, a.start.y + t * ry);
  }
}
