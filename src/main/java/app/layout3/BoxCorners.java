/*
 * Finds, once at construction, which corner of a box is extreme in each direction by scanning what
 * Box.getCorners returns; the accessors only read the stored results.
 */
package app.layout3;

import app.geom.Box;
import app.geom.Point;

/**
 * The four corners of a box by where they lie: leftmost, topmost, rightmost and lowest.
 */
class BoxCorners {
  private final Point leftmost;
  private final Point topmost;
  private final Point rightmost;
  private final Point lowest;

  BoxCorners(Box box) {
    Point[] corners = Box.getCorners(box);
    Point left = corners[0];
    Point top = corners[0];
    Point right = corners[0];
    Point bottom = corners[0];
    // The comparisons are strict, so on a tie the corner listed first wins; for an axis-parallel
    // box, where two corners share each extreme, the listing order decides which one is kept.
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
    this.leftmost = left;
    this.topmost = top;
    this.rightmost = right;
    this.lowest = bottom;
  }

  /** The leftmost corner. */
  Point leftmost() {
    return leftmost;
  }

  /** The topmost corner. */
  Point topmost() {
    return topmost;
  }

  /** The rightmost corner. */
  Point rightmost() {
    return rightmost;
  }

  /** The lowest corner. */
  Point lowest() {
    return lowest;
  }
}
