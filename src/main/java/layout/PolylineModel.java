/*
 * The read access to a polyline: its point count, its indexed points and its two ends.
 */
package layout;

import app.geom.Point;

/**
 * A polyline: its end points and the points between them.
 */
public interface PolylineModel {
  int pointCount();

  Point getPoint(int i);

  Point getSourcePoint();

  Point getTargetPoint();
}
