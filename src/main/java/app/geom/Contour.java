/*
 * Stores a profile as a list of touching linear pieces sorted by position, each {from, to, level
 * at from, level at to}. Every change goes through set, which cuts the pieces it overlaps and
 * splices in one new piece, keeping the list ordered. distanceTo and the two merges visit the
 * union of both profiles' piece ends within their common stretch (breaks) and read levels with
 * pieceAt and level. A merge computes all its new pieces from the unchanged profile before
 * applying any of them.
 */
package app.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A piecewise linear profile over a stretch of one axis: a level for each position from its start
 * to its end (for example the top edge of a stack of boxes).
 */
public class Contour {
  /** The pieces in order, touching: {from, to, level at from, level at to}. */
  private List<double[]> pieces = new ArrayList<>();

  /** A flat profile at the level from from to to. */
  public Contour(double from, double to, double level) {
    // start and end read the first and last piece, so the list must never be empty; set always
    // keeps or adds at least one piece.
    pieces.add(new double[] {from, to, level, level});
  }

  /**
   * Sets the profile between from and to to the line that has the level at from and rises by
   * slope per unit. A vertical line (slope Double.MAX_VALUE) or an empty stretch changes nothing.
   */
  public void addLine(double from, double to, double level, double slope) {
    // from and to may come in either order, and levels are measured along the line from the given
    // from: addLine(4, 2, 10, 0.5) sets [2, 4] from level 9 to level 10.
    if (from == to || slope == Double.MAX_VALUE) {
      return;
    }
    set(Math.min(from, to), Math.max(from, to), level + slope * (Math.min(from, to) - from),
        level + slope * (Math.max(from, to) - from));
  }

  /** Sets the profile between from and to, within its own stretch, to the level. */
  public void fill(double from, double to, double level) {
    set(Math.max(from, start()), Math.min(to, end()), level, level);
  }

  public double getMin() {
    // Pieces are linear, so the extremes lie at piece ends and checking p[2] and p[3] is enough.
    double min = Double.MAX_VALUE;
    for (double[] p : pieces) {
      min = Math.min(min, Math.min(p[2], p[3]));
    }
    return min;
  }

  public double getMax() {
    // -Double.MAX_VALUE is the most negative double; Double.MIN_VALUE would be the smallest
    // positive one.
    double max = -Double.MAX_VALUE;
    for (double[] p : pieces) {
      max = Math.max(max, Math.max(p[2], p[3]));
    }
    return max;
  }

  /**
   * The smallest gap from this profile to the other where both are defined, the other's level
   * minus this one's; Double.MAX_VALUE where they share no stretch.
   */
  public double distanceTo(Contour other) {
    double min = Double.MAX_VALUE;
    // Both profiles are straight between consecutive breaks, so the smallest difference occurs at
    // a break and only the breaks need checking.
    for (double x : breaks(other)) {
      // Each break is read from both sides because a profile may jump there: a piece ending at
      // level 5 on the left and one starting at 8 on the right both count.
      for (boolean right : new boolean[] {false, true}) {
        double[] a = pieceAt(x, right);
        double[] b = other.pieceAt(x, right);
        if (a != null && b != null) {
          // The gap is negative wherever this profile's level is above the other's.
          min = Math.min(min, level(b, x) - level(a, x));
        }
      }
    }
    return min;
  }

  /** Raises this profile to the other where the other lies higher. */
  public void mergeMax(Contour other) {
    merge(other, true);
  }

  /** Lowers this profile to the other where the other lies lower. */
  public void mergeMin(Contour other) {
    merge(other, false);
  }

  private void merge(Contour other, boolean max) {
    // Consecutive breaks bound intervals on which both profiles are straight, so each interval
    // holds at most one crossing.
    List<Double> xs = new ArrayList<>(breaks(other));
    List<double[]> merged = new ArrayList<>();
    for (int i = 0; i + 1 < xs.size(); i++) {
      double u = xs.get(i);
      double v = xs.get(i + 1);
      double[] a = pieceAt(u, true);
      double[] b = other.pieceAt(u, true);
      if (a == null || b == null) {
        continue;
      }
      double d0 = level(b, u) - level(a, u);
      double d1 = level(b, v) - level(a, v);
      // Opposite signs at the two ends mean the lines cross inside; w is where the difference
      // reaches zero by linear interpolation: d0 = 2 and d1 = −6 on [0, 8] give w = 8·2/8 = 2.
      if (d0 * d1 < 0) {
        double w = u + (v - u) * d0 / (d0 - d1);
        merged.add(piece(a, b, u, w, max));
        merged.add(piece(a, b, w, v, max));
      } else {
        merged.add(piece(a, b, u, v, max));
      }
    }
    // The pieces are applied only after all are computed, so pieceAt in the loop above always
    // reads the unchanged profile.
    for (double[] p : merged) {
      set(p[0], p[1], p[2], p[3]);
    }
  }

  private static double[] piece(double[] a, double[] b, double u, double v, boolean max) {
    // Choosing by the midpoint works because, after any split, the two lines do not cross inside
    // [u, v].
    double mid = (u + v) / 2;
    boolean takeB = max ? level(b, mid) > level(a, mid) : level(b, mid) < level(a, mid);
    double[] p = takeB ? b : a;
    // The chosen line is evaluated at u and v, which cuts it to the interval.
    return new double[] {u, v, level(p, u), level(p, v)};
  }

  /** The piece ends of both profiles where both are defined, in order. */
  private TreeSet<Double> breaks(Contour other) {
    // The common stretch is the overlap of both profiles, and from > to means there is none. from
    // and to are added so the ends are present even where no piece ends; the TreeSet drops
    // duplicates and keeps the order.
    double from = Math.max(start(), other.start());
    double to = Math.min(end(), other.end());
    TreeSet<Double> xs = new TreeSet<>();
    if (from > to) {
      return xs;
    }
    for (Contour c : new Contour[] {this, other}) {
      for (double[] p : c.pieces) {
        for (int i = 0; i < 2; i++) {
          if (p[i] >= from && p[i] <= to) {
            xs.add(p[i]);
          }
        }
      }
    }
    xs.add(from);
    xs.add(to);
    return xs;
  }

  private double start() {
    // The pieces are sorted and touching, so the first piece's from and the last piece's to bound
    // the whole profile.
    return pieces.get(0)[0];
  }

  private double end() {
    return pieces.get(pieces.size() - 1)[1];
  }

  /** The piece at x: the one going on right of x, or the one coming from left of it. */
  private double[] pieceAt(double x, boolean right) {
    double[] found = null;
    for (double[] p : pieces) {
      // right takes a piece that starts at or before x and ends after it; left takes one that
      // starts before x and ends at or after it. At the shared end 3 of [0, 3] and [3, 5], right
      // gives [3, 5] and left gives [0, 3].
      if (right ? p[0] <= x && x < p[1] : p[0] < x && x <= p[1]) {
        return p;
      }
      // Fallback for the profile's own ends, where the strict test fails: right at the last end
      // returns the last piece. An x outside the profile gives null.
      if (p[0] <= x && x <= p[1]) {
        found = p;
      }
    }
    return found;
  }

  private static double level(double[] p, double x) {
    // Flat pieces and positions at or before the start return the start level, and positions past
    // the end return the end level, so a zero-width piece is never divided by.
    if (p[2] == p[3] || x <= p[0]) {
      return p[2];
    }
    if (x >= p[1]) {
      return p[3];
    }
    // Linear interpolation: on {0, 4, 10, 2}, x = 1 gives 10 + (−8)·1/4 = 8.
    return p[2] + (p[3] - p[2]) * (x - p[0]) / (p[1] - p[0]);
  }

  /** Replaces the profile from from to to by the line from level y0 to level y1. */
  private void set(double from, double to, double y0, double y1) {
    // An empty or reversed stretch leaves the profile unchanged.
    if (from >= to) {
      return;
    }
    List<double[]> result = new ArrayList<>();
    boolean placed = false;
    for (double[] p : pieces) {
      // The part of a piece left of from is kept, cut at from, with its end level taken from the
      // old line.
      if (p[0] < from) {
        double e = Math.min(p[1], from);
        result.add(new double[] {p[0], e, p[2], level(p, e)});
      }
      // The new piece goes in at the first piece reaching from, which keeps the order; an earlier
      // piece ending exactly at from stays whole in front of it.
      if (!placed && p[1] >= from) {
        result.add(new double[] {from, to, y0, y1});
        placed = true;
      }
      // The part right of to is kept, starting at to with the old line's level there.
      if (p[1] > to) {
        double s = Math.max(p[0], to);
        result.add(new double[] {s, p[1], level(p, s), p[3]});
      }
    }
    // Reached when every piece ends before from; the new piece is then appended after them.
    if (!placed) {
      result.add(new double[] {from, to, y0, y1});
    }
    pieces = result;
  }
}
