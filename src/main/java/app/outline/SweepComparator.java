/*
 * Compares loops first by a kind derived from the sides of both ends, read through the builder's
 * resolveFirst and resolveSecond, and then by edge index.
 */
package app.outline;

import app.graph.Edge;
import app.util.Ints;

import java.util.Comparator;

/**
 * Orders the loops of a cell for their slots: loops that leave and enter on one side first, then
 * the loops round one corner, then those that run along a whole side; edges of a kind by index.
 * Later loops run further out, so the ones along a whole side go round the others.
 */
class SweepComparator implements Comparator {
  private final OutlineBuilder builder;

  SweepComparator(OutlineBuilder builder) {
    this.builder = builder;
  }

  public int compare(Object o1, Object o2) {
    Edge e1 = (Edge) o1;
    Edge e2 = (Edge) o2;
    int result = Ints.compare(kind(e1), kind(e2));
    return result != 0 ? result : Ints.compare(e1.index(), e2.index());
  }

  /** 0 for a loop on one side, 1 round one corner, 2 along a whole side. */
  private int kind(Edge edge) {
    int srcside = Rotor.sideIndex(builder.resolveFirst(edge).side(), 2);
    int trgside = Rotor.sideIndex(builder.resolveSecond(edge).side(), 0);
    // Counts quarter turns from the source side to the target side: right (1) to left (3) is 2, a
    // whole side; top (0) to right (1) is 1 and right to top is 3, both one corner.
    int rotate = (4 + trgside - srcside) & 3;
    return rotate == 0 ? 0 : rotate == 2 ? 2 : 1;
  }
}
