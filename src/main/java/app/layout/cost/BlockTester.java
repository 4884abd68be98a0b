/*
 * Decides for each candidate span whether it may be used at a cell, either by its distance to
 * spans already there or from a precomputed mask.
 */
package app.layout.cost;

import java.util.List;

/**
 * Tests spans at a cell against the minimal edge distance. A span passes (true) when it keeps the
 * distance to every span already used there.
 */
public class BlockTester {
  private final double distance;

  public BlockTester(double distance) {
    this.distance = distance;
  }

  /** Per span: true if no parallel span of the list lies closer than the distance beside it. */
  public boolean[] testSpans(EdgeInfo[] spans, List existing) {
    // A span starts as passing and fails at the first blocking span found.
    boolean[] result = new boolean[spans.length];
    for (int i = 0; i < spans.length; i++) {
      result[i] = true;
      for (Object o : existing) {
        EdgeInfo e = (EdgeInfo) o;
        // A null candidate, a null existing entry or the candidate itself never blocks, and a
        // blocking span must share orientation and touch lengthwise. Example: with distance 10,
        // overlapping spans at positions 3 and 8 fail, since 5 < 10; exactly 10 apart, they pass.
        if (spans[i] != null && e != null && e != spans[i] && e.isHorizontal() == spans[i].isHorizontal()
            && spans[i].intersects(e) && Math.abs(e.getPosition() - spans[i].getPosition()) < distance) {
          result[i] = false;
          break;
        }
      }
    }
    return result;
  }

  /** Per span: true unless the mask marks it as conflicting; a null mask passes all. */
  public boolean[] testMasked(EdgeInfo[] spans, boolean[] mask) {
    boolean[] result = new boolean[spans.length];
    for (int i = 0; i < spans.length; i++) {
      // True in the mask means a conflict, so the value is inverted.
      result[i] = mask == null || !mask[i];
    }
    return result;
  }
}
