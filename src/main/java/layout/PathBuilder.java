/*
 * Collects an edge path in a PointList, with one new Point for each lineTo call.
 */
package layout;

import app.geom.Point;
import app.graph.PointList;

/**
 * The path of an edge in a {@link GraphView}, built point by point.
 */
public class PathBuilder {
  private final PointList points = new PointList();

  /** Drops every point. */
  public void clear() {
    points.clear();
  }

  /** The points of the path in order: the end points with the bends between. */
  public PointList getPoints() {
    // Returns the list itself, so points added later also appear in a list fetched earlier.
    return points;
  }

  /** Appends the point (x, y) to the path. */
  public void lineTo(double x, double y) {
    points.add(new Point(x, y));
  }
}
