/*
 * Combines a side's geometry with a cursor over slots. setSide fixes where the side lies, setSlots
 * loads the ends' positions and distances, and each value() call hands out the next end, after
 * which size() reports that end's distance. pointAt, lineX and lineY turn positions and distances
 * into coordinates.
 */
package app.outline;

import app.geom.Point;
import app.graph.PointList;

/**
 * The loop ends on one side of a cell, with that side's geometry. A side runs clockwise around the
 * cell from its first corner to its last; positions along it count from the first corner, offsets
 * count outward. start is the x of the first corner, so a left or right side lies at x = start;
 * end is the y of the last corner, so a top or bottom side lies at y = end.
 */
class Interval {
  /** The edges with an end here; an edge with both ends here is in it twice. */
  final PointList edges = new PointList();
  public double start;
  public double end;

  private double cornerX;
  private double cornerY;
  private double dirX;
  private double dirY;
  private double length;
  private double spacing;

  private double[] slots = new double[0];
  private double[] distances = new double[0];
  private int next;
  private double distance;
  /**
   * This is the largest distance among the slots, widened by grow.
   */
  private double reach;

  /** Places the side: first corner (x, y), unit direction along it (dirX, dirY), its length. */
  void setSide(double x, double y, double dirX, double dirY, double length) {
    this.cornerX = x;
    this.cornerY = y;
    this.dirX = dirX;
    this.dirY = dirY;
    this.length = length;
    this.start = x;
    // For example, the right side from (x + w, y) going down by h gives end y + h; for a top side
    // dirY is 0, so end is y.
    this.end = y + dirY * length;
  }

  double length() {
    return length;
  }

  /**
   * Sets the slots of the ends, in the order value() hands them out: their positions along the
   * side and their distances out of the cell.
   */
  void setSlots(double[] slots, double[] distances, double spacing) {
    this.slots = slots;
    this.distances = distances;
    this.spacing = spacing;
    // Resets the cursor so value() starts again at the first slot; value() may be called at most
    // slots.length times per setSlots.
    this.next = 0;
    this.distance = 0;
    this.reach = 0;
    for (double d : distances) {
      reach = Math.max(reach, d);
    }
  }

  /** The position of the next end along the side; size() then gives its distance. */
  public double value() {
    distance = distances[next];
    return slots[next++];
  }

  /** How far out of the cell the end last handed out by value() runs along the side. */
  public double size() {
    return distance;
  }

  /** Widens the band the loops of this interval take up to reach at least d out of the cell. */
  public void grow(double d) {
    reach = Math.max(reach, d);
  }

  /** The point at the position along the side, offset out of the cell. */
  public Point pointAt(double position, double offset) {
    // The outward offset is the direction turned a quarter: on a top side, direction (1, 0), the
    // point moves up by the offset; on a right side, direction (0, 1), it moves right.
    return new Point(cornerX + dirX * position + dirY * offset,
        cornerY + dirY * position - dirX * offset);
  }

  /** The x of the line along a left or right side, distance plus level spacings out of it. */
  public double lineX(int level, double distance) {
    // dirY is +1 on the right side and −1 on the left. For example, a right side at x 100 with
    // distance 20, level 2 and spacing 10 gives 140.
    return cornerX + dirY * (distance + level * spacing);
  }

  /** The y of the line along a top or bottom side, distance plus level spacings out of it. */
  public double lineY(int level, double distance) {
    // Uses dirX the way lineX uses dirY: the top side (dirX 1) goes up, and the bottom side (dirX
    // −1) goes down.
    return cornerY - dirX * (distance + level * spacing);
  }
}
