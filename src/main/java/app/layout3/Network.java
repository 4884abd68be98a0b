package app.layout3;

import app.geom.Box;
import app.geom.Point;

/**
 * The four corners of a box by where they lie: leftmost, topmost, rightmost and lowest.
 */
class Network {
  private final Point start;
  private final Point mid;
  private final Point end;
  private final Point last;

  Network(Box box) {
    Point[] corners = Box.getCorners(box);
    Point left = corners[0];
    Point top = corners[0];
    Point right = corners[0];
    Point bottom = corners[0];
    for (Point p : corners) {
      if (p.x < left.x) {
        left = p;
      }
      if (p.y < top.y) {
        top = p;
      }
      if (p.x > right.x) {
        right = p;
      }
      if (p.y > bottom.y) {
        bottom = p;
      }
    }
    this.start = left;
    this.mid = top;
    this.end = right;
    this.last = bottom;
  }

  /** The leftmost corner. */
  Point startPoint() {
    return start;
  }

  /** The topmost corner. */
  Point midPoint() {
    return mid;
  }

  /** The rightmost corner. */
  Point endPoint() {
    return end;
  }

  /** The lowest corner. */
  Point lastPoint() {
    return last;
  }
}
