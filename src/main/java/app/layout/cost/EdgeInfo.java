/*
 * Describes an axis-parallel span by its orientation, its coordinate across the line and its
 * interval along it, with the ends sorted. It tests two spans for shared points, for near-overlap
 * within a tolerance, or for exact equality.
 */
package app.layout.cost;

/**
 * A span on a line: the interval min..max along the line at the given position across it. A
 * horizontal span lies on the line y = position and runs from x = min to x = max.
 */
public class EdgeInfo {
  private final double min;
  private final double max;
  private final double position;
  private final boolean horizontal;

  public EdgeInfo(double from, double to, double position, boolean horizontal) {
    // The ends are sorted, so from and to may come in either order: (8, 3) gives min 3 and max 8.
    this.min = Math.min(from, to);
    this.max = Math.max(from, to);
    this.position = position;
    this.horizontal = horizontal;
  }

  /** A span from one end to the other whose position is its first end. */
  public EdgeInfo(double from, double to, boolean horizontal) {
    // The position is the from value as given, not the smaller end.
    this(from, to, from, horizontal);
  }

  public double getPosition() {
    return position;
  }

  public double getMin() {
    return min;
  }

  public double getMax() {
    return max;
  }

  public double getSize() {
    return max - min;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  /** True if the two intervals share at least a point. */
  public boolean intersects(EdgeInfo other) {
    // Closed intervals: [0, 5] and [5, 9] intersect at 5. Orientation and position are not
    // compared.
    return min <= other.max && other.min <= max;
  }

  /** True if both spans lie on one line (within eps) and their intervals overlap. */
  public boolean overlaps(EdgeInfo other, double eps) {
    // Widens both tests by eps: with eps 1, [0, 5] and [5.5, 9] at positions 2 and 2.8 overlap.
    return horizontal == other.horizontal && Math.abs(position - other.position) <= eps
        && min < other.max + eps && other.min < max + eps;
  }

  /** True for a span on the same line with the same interval. */
  public boolean isSame(EdgeInfo other) {
    // Compares all values exactly, with no tolerance; null is never the same.
    return other != null && horizontal == other.horizontal && position == other.position
        && min == other.min && max == other.max;
  }
}
