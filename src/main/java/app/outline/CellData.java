/*
 * Holds the loop layout of one cell. The constructor places the twelve intervals on the cell's
 * bounds, and the intervals' edge lists and entries must be filled before compute(spacing, offset)
 * numbers the loops and gives each end a position and a distance. span hands out further distances
 * past everything compute placed, so it relies on compute having run.
 */
package app.outline;

import app.geom.BoundsRect;
import app.graph.ListCell;
import app.graph.PointList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loops of one cell (a node) and the slots their ends take on its four sides. Each side has
 * three intervals: interval(side) for loops that leave and enter on that side, rowAt(side) for
 * ends whose loop runs on round the side's first corner, columnAt(side) for ends whose loop runs
 * on round its last corner.
 */
class CellData {
  /** The loops of the cell, in the order their slots are given out. */
  final PointList entries = new PointList();

  private final Interval[] intervals = new Interval[4];
  private final Interval[] columns = new Interval[4];
  private final Interval[] rows = new Interval[4];
  /**
   * Counts span calls per side since the last compute; outermost is the distance of the last loop
   * in entries.
   */
  private final int[] spans = new int[4];
  private double spacing;
  private double outermost;

  CellData(BoundsRect bounds) {
    for (int side = 0; side < 4; side++) {
      intervals[side] = new Interval();
      columns[side] = new Interval();
      rows[side] = new Interval();
    }
    compute(bounds);
  }

  Interval interval(int side) {
    return intervals[side];
  }

  Interval columnAt(int side) {
    return columns[side];
  }

  Interval rowAt(int side) {
    return rows[side];
  }

  /**
   * How far out of the side the next loop that runs along the whole side passes: one spacing
   * further than the one before, beyond every other loop of the cell.
   */
  double span(int side) {
    // For example, offset 5, spacing 10 and three loops give outermost 35, so the first call on a
    // side returns 45 and the next returns 55.
    spans[side]++;
    return outermost + spans[side] * spacing;
  }

  /** Places the sides on the bounds of the cell, clockwise from the top left corner. */
  void compute(BoundsRect bounds) {
    double x = bounds.getX();
    double y = bounds.getY();
    double w = bounds.getWidth();
    double h = bounds.getHeight();
    // Each row holds the first corner x, y, the unit direction and the length: top runs right from
    // (x, y), right runs down from (x + w, y), bottom runs left from (x + w, y + h), and left runs
    // up from (x, y + h).
    double[][] sides = {{x, y, 1, 0, w}, {x + w, y, 0, 1, h}, {x + w, y + h, -1, 0, w}, {x, y + h, 0, -1, h}};
    for (int side = 0; side < 4; side++) {
      double[] s = sides[side];
      for (Interval i : new Interval[] {intervals[side], columns[side], rows[side]}) {
        i.setSide(s[0], s[1], s[2], s[3], s[4]);
      }
    }
  }

  /**
   * Gives every end its slot. The n-th loop of the entries runs offset + n * spacing out of the
   * cell. On each side the ends are spread evenly: row ends next to the first corner, then the
   * same-side loops, then column ends next to the last corner; at a corner the inner loop (lower n)
   * is the one nearer to it, so loops round one corner nest.
   */
  void compute(double spacing, double offset) {
    this.spacing = spacing;
    final Map<Object, Integer> level = new HashMap<>();
    int n = 0;
    for (ListCell c = entries.firstCell(); c != null; c = c.next()) {
      // Levels run from 1 to n in entry order; every edge in an interval must be among the
      // entries, because its level is unboxed when sorting and slotting.
      level.put(c.value(), ++n);
    }
    outermost = offset + n * spacing;
    java.util.Arrays.fill(spans, 0);
    Comparator<Object> byLevel = Comparator.comparingInt(level::get);
    for (int side = 0; side < 4; side++) {
      List<Object> row = sorted(rows[side].edges, byLevel);
      List<Object> mid = sorted(intervals[side].edges, byLevel);
      List<Object> col = sorted(columns[side].edges, byLevel);
      int count = row.size() + mid.size() + col.size();
      // The count + 1 gaps keep ends off the corners: a side of length 100 with four ends gives
      // step 20 and slots at 20, 40, 60 and 80.
      double step = intervals[side].length() / (count + 1);
      slot(rows[side], row, 0, 1, step, level, offset);
      slot(intervals[side], mid, row.size(), 1, step, level, offset);
      // Column ends count down from the last slot: with one row, one mid and two column ends, the
      // column end of lower level takes 80 and the other takes 60, so the inner loop lies nearest
      // the last corner.
      slot(columns[side], col, count - 1, -1, step, level, offset);
    }
  }

  private void slot(Interval interval, List<Object> ends, int first, int dir, double step,
      Map<Object, Integer> level, double offset) {
    double[] slots = new double[ends.size()];
    double[] distances = new double[ends.size()];
    for (int i = 0; i < slots.length; i++) {
      slots[i] = (first + dir * i + 1) * step;
      // The end sits at (index + 1) · step along the side and runs offset + level · spacing out of
      // it.
      distances[i] = offset + level.get(ends.get(i)) * spacing;
    }
    interval.setSlots(slots, distances, spacing);
  }

  private static List<Object> sorted(PointList list, Comparator<Object> order) {
    List<Object> items = new ArrayList<>();
    for (ListCell c = list.firstCell(); c != null; c = c.next()) {
      items.add(c.value());
    }
    items.sort(order);
    return items;
  }
}
