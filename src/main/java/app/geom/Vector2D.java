/*
 * A mutable direction; normalize divides both parts by the length, so (3, 4) becomes (0.6, 0.8).
 */
package app.geom;

/**
 * A direction in the plane.
 */
public class Vector2D {
  private double x;
  private double y;

  public Vector2D(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** Scales this vector to length 1; the zero vector stays as it is. */
  public void normalize() {
    double len = Math.sqrt(x * x + y * y);
    // The check avoids 0/0, which would turn both parts into NaN.
    if (len > 0) {
      x /= len;
      y /= len;
    }
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }
}
