/*
 * A mutable holder of four public side distances, taken in the constructor order top, left,
 * bottom, right, as in java.awt.Insets.
 */
package app.geom;

/**
 * Distances from the four sides of a rectangle.
 */
public class Insets {
  public double top;
  public double left;
  public double bottom;
  public double right;

  public Insets(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }
}
