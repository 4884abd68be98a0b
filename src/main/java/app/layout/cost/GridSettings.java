/*
 * Stores the origin and line spacing of the route grid; LayoutConfig holds null instead of an
 * instance when no grid is used.
 */
package app.layout.cost;

/**
 * A grid for the routes: lines at origin + k * spacing in both directions.
 */
public class GridSettings {
  private final double x;
  private final double y;
  private final double spacing;

  public GridSettings(double x, double y, double spacing) {
    this.x = x;
    this.y = y;
    this.spacing = spacing;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getSpacing() {
    return spacing;
  }
}
