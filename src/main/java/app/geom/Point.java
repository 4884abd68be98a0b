/*
 * Holds a mutable x/y pair with value equality. equals uses Double.compare, so NaN equals NaN,
 * which lets NONE equal any NaN point, while 0.0 and -0.0 differ. hashCode uses the matching
 * Double.hashCode, so equal points hash alike.
 */
package app.geom;

/**
 * A point in the plane. Points with the same coordinates are equal.
 */
public class Point {
  public static final Point ORIGIN = new Point(0, 0);

  /** Stands for "no point". */
  public static final Point NONE = new Point(Double.NaN, Double.NaN);

  public double x;
  public double y;

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  /** The straight-line distance between the points. */
  public static double distance(Point a, Point b) {
    return Math.hypot(b.x - a.x, b.y - a.y);
  }

  public boolean equals(Object o) {
    return o instanceof Point && Double.compare(((Point) o).x, x) == 0
        && Double.compare(((Point) o).y, y) == 0;
  }

  public int hashCode() {
    return Double.hashCode(x) * 31 + Double.hashCode(y);
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
