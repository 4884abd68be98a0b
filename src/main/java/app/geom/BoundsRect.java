/*
 * Extends Rectangle2D.Double with setters, a Point containment test and static helpers whose
 * argument order is stated in words; every test delegates to java.awt geometry.
 */
package app.geom;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * An axis-parallel rectangle: x, y (upper left), width, height.
 */
public class BoundsRect extends Rectangle2D.Double implements layout.Bounds {
  public BoundsRect(double x, double y, double width, double height) {
    super(x, y, width, height);
  }

  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public boolean contains(Point p) {
    // Uses Rectangle2D.contains, so a point on the right or bottom border counts as outside.
    return contains(p.x, p.y);
  }

  /** Whether the path touches or crosses this rectangle. */
  public boolean intersectsPath(Shape path) {
    // Shape.intersects may answer true when an exact test would be too costly, so a near miss can
    // count as a hit.
    return path.intersects(this);
  }

  public static boolean intersects(Rectangle2D a, Rectangle2D b) {
    return a.intersects(b);
  }

  /** Whether the rectangle a lies wholly inside b. */
  public static boolean contains(Rectangle2D a, Rectangle2D b) {
    // The arguments are swapped: b.contains(a) asks whether b encloses a, so contains((1,1,2,2),
    // (0,0,10,10)) is true.
    return b.contains(a);
  }
}
