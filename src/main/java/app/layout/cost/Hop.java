/*
 * Records where a path enters a cell: the cell, the side it enters by, the coordinate on that side
 * and the free interval there, with Interval as a nested value type.
 */
package app.layout.cost;

import app.layout.Side;

/**
 * A point where a path enters a cell: the cell, the side it enters by, the position on that side
 * and the free interval there.
 */
public class Hop {
  private final NodeData node;
  private final Side side;
  private final double position;
  private final Interval interval;

  public Hop(NodeData node, Side side, double position, Interval interval) {
    this.node = node;
    this.side = side;
    this.position = position;
    this.interval = interval;
  }

  public Interval getInterval() {
    return interval;
  }

  public NodeData getNode() {
    return node;
  }

  public Side getSide() {
    return side;
  }

  public double getPosition() {
    return position;
  }

  /** A free interval min..max; offset is how far along the path it lies. */
  public static class Interval {
    /**
     * Distance along the path at which the interval lies, kept apart from the bounds min and max
     * of the free stretch.
     */
    private final double offset;
    private final double min;
    private final double max;

    public Interval(double offset, double min, double max) {
      this.offset = offset;
      this.min = min;
      this.max = max;
    }

    public double getOffset() {
      return offset;
    }

    public double getMin() {
      return min;
    }

    public double getMax() {
      return max;
    }
  }
}
