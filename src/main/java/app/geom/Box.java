/*
 * Represents a rotated rectangle by an anchor corner, a width, a height and a unit up direction,
 * and answers containment and overlap questions. Points are tested by projecting their offset from
 * the anchor onto the up vector and onto its right-hand perpendicular (-upY, upX). Corners are
 * built from the same two vectors, and both getRect and intersects start from getCorners.
 * Instances are immutable; the methods that grow a box by a margin build a new one.
 */
package app.geom;

import java.awt.geom.Path2D;

/**
 * An oriented rectangle. The anchor is its lower left corner; the up vector (unit length) points
 * from the anchor to the upper left corner. Width runs to the right of the up vector, height
 * along it. The plain box has up vector (0, -1).
 */
public class Box {
  private final double anchorX;
  private final double anchorY;
  private final double width;
  private final double height;
  private final double upX;
  private final double upY;

  /** An axis-parallel box with the anchor (lower left corner) at (x, y). */
  public Box(double x, double y, double width, double height) {
    this(x, y, width, height, 0, -1);
  }

  public Box(double anchorX, double anchorY, double width, double height, double upX, double upY) {
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.width = width;
    this.height = height;
    this.upX = upX;
    this.upY = upY;
  }

  /** The axis-parallel box covering the rectangle. */
  public Box(BoundsRect r) {
    // A BoundsRect's y is its top in y-down coordinates, so the anchor (lower left) sits at y +
    // height: the rectangle (10, 20, 30, 40) gives anchor (10, 60) and upper-left corner (10, 20).
    this(r.x, r.y + r.height, r.width, r.height);
  }

  public double getAnchorX() {
    return anchorX;
  }

  public double getAnchorY() {
    return anchorY;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public double getUpX() {
    return upX;
  }

  public double getUpY() {
    return upY;
  }

  /** The smallest axis-parallel rectangle around the box. */
  public BoundsRect getRect() {
    // The min and max are taken over the four corners, so a rotated box gets a larger rectangle: a
    // 1 by 1 box with up (√½, −√½) gives about 1.414 by 1.414.
    Point[] c = getCorners(this);
    double minX = c[0].x, minY = c[0].y, maxX = c[0].x, maxY = c[0].y;
    for (int i = 1; i < 4; i++) {
      minX = Math.min(minX, c[i].x);
      minY = Math.min(minY, c[i].y);
      maxX = Math.max(maxX, c[i].x);
      maxY = Math.max(maxY, c[i].y);
    }
    return new BoundsRect(minX, minY, maxX - minX, maxY - minY);
  }

  /** Whether the point lies in the box; closed counts its border as inside. */
  public boolean contains(double x, double y, boolean closed) {
    double dx = x - anchorX;
    double dy = y - anchorY;
    // along is the distance from the anchor in the up direction and across the distance to its
    // right. With the plain box anchored at (0, 10), the point (3, 4) gives along = 6 and across =
    // 3. Both depend on the up vector having length 1.
    double along = dx * upX + dy * upY;
    double across = -dx * upY + dy * upX;
    return closed
        ? along >= 0 && along <= height && across >= 0 && across <= width
        : along > 0 && along < height && across > 0 && across < width;
  }

  /**
   * The four corners in order: anchor (lower left), upper left, upper right, lower right.
   */
  public static Point[] getCorners(Box b) {
    // The right-hand direction is up turned a quarter turn: for up (0, -1) it is (1, 0).
    double rx = -b.upY;
    double ry = b.upX;
    Point ll = new Point(b.anchorX, b.anchorY);
    Point ul = new Point(ll.x + b.upX * b.height, ll.y + b.upY * b.height);
    Point ur = new Point(ul.x + rx * b.width, ul.y + ry * b.width);
    Point lr = new Point(ll.x + rx * b.width, ll.y + ry * b.width);
    return new Point[] {ll, ul, ur, lr};
  }

  /** Whether the box and the rectangle, grown by eps on each side, overlap. */
  public static boolean intersects(Box b, BoundsRect r, double eps) {
    Point[] c = getCorners(b);
    Path2D.Double path = new Path2D.Double();
    path.moveTo(c[0].x, c[0].y);
    for (int i = 1; i < 4; i++) {
      path.lineTo(c[i].x, c[i].y);
    }
    path.closePath();
    // A closed Path2D through the four corners tests the rotated outline itself against the grown
    // rectangle, not the box's bounding rectangle.
    return path.intersects(r.x - eps, r.y - eps, r.width + 2 * eps, r.height + 2 * eps);
  }

  /** Whether the point lies in the box or within eps of it. */
  public static boolean contains(Box b, Point p, double eps) {
    // The anchor moves by −(up + right)·eps, that is eps back along up and eps to the left: with
    // up (0, -1) and eps 2 it moves from (x, y) to (x − 2, y + 2), and width and height each grow
    // by 4.
    return new Box(b.anchorX - (b.upX - b.upY) * eps, b.anchorY - (b.upY + b.upX) * eps,
        b.width + 2 * eps, b.height + 2 * eps, b.upX, b.upY).contains(p.x, p.y, true);
  }
}
