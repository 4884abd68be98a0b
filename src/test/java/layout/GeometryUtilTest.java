/*
 * Checks the distances GeometryUtil measures between rectangles, points, segments and boxes that
 * may be turned, with hand-worked expected values.
 */
package layout;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.BoundsRect;
import app.geom.Box;
import app.geom.LineSegment;
import app.geom.Point;
import org.junit.jupiter.api.Test;

class GeometryUtilTest {
  /**
   * The components of a unit vector at 45 degrees.
   */
  private static final double S = Math.sqrt(0.5);

  @Test
  void rectanglesApartMeasureTheirCornerGap() {
    // The second rectangle starts 3 to the right and 4 below the first, so the corner gap is
    // sqrt(9 + 16) = 5; overlapping rectangles measure 0.
    assertEquals(5.0, GeometryUtil.rectDistance(new BoundsRect(0, 0, 10, 10), new BoundsRect(13, 14, 5, 5)), 1e-9);
    assertEquals(0.0, GeometryUtil.rectDistance(new BoundsRect(0, 0, 10, 10), new BoundsRect(5, 5, 10, 10)), 1e-9);
  }

  @Test
  void anAxisParallelBoxIsMeasuredAsItsRectangle() {
    // anchor (20, 10) is the lower left corner: the box covers x 20..24, y 8..10
    Box box = new Box(20, 10, 4, 2);
    // The rectangle ends at x 10 and the box starts at x 20, so the distance is 10.
    assertEquals(10.0, GeometryUtil.rectToPathDistance(new BoundsRect(0, 0, 10, 10), box), 1e-9);
  }

  @Test
  void aTurnedBoxIsMeasuredByItsCorners() {
    // a 2 x 2 box turned by 45 degrees, lowest corner at (10, 10), up vector (-S, -S)
    Box turned = new Box(10, 10, 2, 2, -S, -S);
    // The rectangle's top edge at y 12 lies 2 below the box's lowest corner at (10, 10), and that
    // corner falls within its x range 10..15.
    assertEquals(2.0, GeometryUtil.rectToPathDistance(new BoundsRect(10, 12, 5, 5), turned), 1e-9);
    assertEquals(0.0, GeometryUtil.rectToPathDistance(new BoundsRect(9, 8, 2, 1), turned), 1e-9);
    // A distance of 0 places (10, 9) inside the turned box.
    assertEquals(0.0, GeometryUtil.pointToPathDistance(turned, new Point(10, 9)), 1e-9);
  }

  @Test
  void aSegmentCrossingTheBoxHasDistanceZero() {
    Box box = new Box(0, 10, 10, 10);
    // The box covers x 0..10 and y 0..10; the first segment runs through it at y 5, and the second
    // stays 3 to the right of x 10.
    assertEquals(0.0, GeometryUtil.pathSegmentDistance(box, new LineSegment(new Point(-5, 5), new Point(5, 5))), 1e-9);
    assertEquals(3.0, GeometryUtil.pathSegmentDistance(box, new LineSegment(new Point(13, 0), new Point(13, 10))), 1e-9);
  }

  @Test
  void aBoxFacingLeftLiesLeftOfItsAnchor() {
    // up (-1, 0): the box covers x 18..20, y 6..10
    Box box = new Box(20, 10, 4, 2, -1, 0);
    // The nearest part of the box is its edge at x 18, 8 from x 10; (19, 7) lies inside.
    assertEquals(8.0, GeometryUtil.pointToPathDistance(box, new Point(10, 8)), 1e-9);
    assertEquals(0.0, GeometryUtil.pointToPathDistance(box, new Point(19, 7)), 1e-9);
  }
}
