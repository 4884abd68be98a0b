/*
 * Turns a box that may be rotated into one-sided contours, which assignOffsets measures distances
 * against and merges. buildUpperRoute and buildRightRoute span x, at rect y and at y plus height
 * when the box is axis-aligned. buildLowerRoute and buildLeftRoute span y, at rect x and at x plus
 * width. Rotated boxes use corner points and slopes from slopeBetween, and those slopes are
 * inverted for the contours that span y.
 */
package app.layout3;

/**
 * Axis-aligned boxes give one flat contour from their rect. Other boxes give two line pieces
 * through the corners found by BoxCorners.
 */
class RouteGeometry {
  /**
   * Absolute tolerance for approxEqual: 0.9995 and 1 count as equal, while 0.998 and 1 do not.
   */
  private static final double TOLERANCE = 0.001;

  private RouteGeometry() {
  }

  static app.geom.Contour buildUpperRoute(app.geom.Box box) {
    app.geom.Contour route;
    if (isAxisAligned(box)) {
      app.geom.BoundsRect rect = box.getRect();
      route = new app.geom.Contour(rect.getX(),
          (rect.getX() + rect.getWidth()), rect.getY());
    }
    else {
      BoxCorners corners = new BoxCorners(box);
      app.geom.Point start = corners.leftmost();
      app.geom.Point end = corners.rightmost();
      app.geom.Point mid = corners.topmost();

      // The base level is the larger y of the leftmost and rightmost corners. Two pieces follow,
      // from leftmost to topmost and from topmost to rightmost.
      route = new app.geom.Contour(start.x, end.x, Math.max(start.y, end.y));
      route.addLine(start.x, mid.x, start.y,
          slopeBetween(start, mid));
      route.addLine(mid.x, end.x, mid.y, slopeBetween(mid, end));
    }
    return route;
  }

  static app.geom.Contour buildLowerRoute(app.geom.Box box) {
    app.geom.Contour route;
    if (isAxisAligned(box)) {
      app.geom.BoundsRect rect = box.getRect();
      route = new app.geom.Contour(rect.getY(),
          (rect.getY() + rect.getHeight()), rect.getX());
    }
    else {
      BoxCorners corners = new BoxCorners(box);
      app.geom.Point start = corners.leftmost();
      app.geom.Point end = corners.lowest();
      app.geom.Point mid = corners.topmost();

      // This contour runs along y, so the pieces use y bounds and inverted slopes. The base x is
      // the larger x of the topmost and lowest corners, and the pieces go from topmost to leftmost
      // to lowest.
      route = new app.geom.Contour(mid.y, end.y, Math.max(mid.x, end.x));
      route.addLine(mid.y, start.y, mid.x,
          invert(slopeBetween(mid, start)));
      route.addLine(start.y, end.y, start.x,
          invert(slopeBetween(start, end)));
    }
    return route;
  }

  static app.geom.Contour buildLeftRoute(app.geom.Box box) {
    app.geom.Contour route;
    if (isAxisAligned(box)) {
      app.geom.BoundsRect rect = box.getRect();
      route = new app.geom.Contour(rect.getY(),
          (rect.getY() + rect.getHeight()),
          (rect.getX() + rect.getWidth()));
    }
    else {
      BoxCorners corners = new BoxCorners(box);
      app.geom.Point start = corners.rightmost();
      app.geom.Point end = corners.lowest();
      app.geom.Point mid = corners.topmost();

      // Mirrors the lower route, but runs through the rightmost corner and takes the smaller x as
      // its base.
      route = new app.geom.Contour(mid.y, end.y, Math.min(mid.x, end.x));
      route.addLine(mid.y, start.y, mid.x,
          invert(slopeBetween(mid, start)));
      route.addLine(start.y, end.y, start.x,
          invert(slopeBetween(start, end)));
    }
    return route;
  }

  /**
   * Converts dy/dx into dx/dy. The 0 and Double.MAX_VALUE markers from slopeBetween swap with each
   * other instead of being divided; any other value is inverted, so 2 gives 0.5.
   */
  private static double invert(double slope) {
    if ((slope == 0)) {
      return Double.MAX_VALUE;
    }
    else if ((slope == Double.MAX_VALUE)) {
      return 0;
    }
    return (1 / slope);
  }

  static app.geom.Contour buildRightRoute(app.geom.Box box) {
    app.geom.Contour route;
    if (isAxisAligned(box)) {
      app.geom.BoundsRect rect = box.getRect();
      route = new app.geom.Contour(rect.getX(),
          (rect.getX() + rect.getWidth()),
          (rect.getY() + rect.getHeight()));
    }
    else {
      BoxCorners corners = new BoxCorners(box);
      app.geom.Point start = corners.leftmost();
      app.geom.Point end = corners.rightmost();
      app.geom.Point mid = corners.lowest();

      // Works like the upper route, but runs through the lowest corner and takes the smaller y as
      // its base.
      route = new app.geom.Contour(start.x, end.x, Math.min(start.y, end.y));
      route.addLine(start.x, mid.x, start.y,
          slopeBetween(start, mid));
      route.addLine(mid.x, end.x, mid.y, slopeBetween(mid, end));
    }
    return route;
  }

  /**
   * Returns dy/dx, with 0 when the y values are near-equal and Double.MAX_VALUE when the x values
   * are. The y test runs first, so coincident points give 0. Example: (0,0) to (4,2) gives 0.5.
   */
  private static double slopeBetween(app.geom.Point p1, app.geom.Point p2) {
    if (approxEqual(p1.y, p2.y)) {
      return 0;
    }
    else if (approxEqual(p1.x, p2.x)) {
      return Double.MAX_VALUE;
    }
    return ((((p2.y - p1.y)) / ((p2.x - p1.x))));
  }

  private static boolean approxEqual(double a, double b) {
    return (Math.abs((a - b)) < TOLERANCE);
  }

  /**
   * True when the up vector lies within tolerance of (0,±1) or (±1,0). For example (0.0005, -1)
   * qualifies, which lets callers use the rect directly.
   */
  private static boolean isAxisAligned(app.geom.Box box) {
    double dirx = box.getUpX();
    double diry = box.getUpY();
    return (((approxEqual(dirx, 0) && (approxEqual(diry, 1)
        || approxEqual(diry, -1)))) ||
        ((approxEqual(diry, 0) && (approxEqual(dirx, 1)
            || approxEqual(dirx, -1)))));
  }
}
