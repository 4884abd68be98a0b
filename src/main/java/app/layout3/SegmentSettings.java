/*
 * Holds the segment spacing and the minimum first and last segment lengths. Each setter rejects
 * negative values with IllegalArgumentException.
 */
package app.layout3;

import app.table.PackedValue;

public class SegmentSettings {

  private double segmentSpacing = 0;

  /**
   * Both minimum lengths default to 15. SegmentArranger reads the last length for outgoing edges
   * and the first for incoming ones as clearance beyond the node.
   */
  private double minFirstLength = 15;
  private double minLastLength = 15;
  private static final long KEY = PackedValue.combine(8622548904045516370L,
      -7638298705966830363L, null).mix(192723311578738L);

  public double getSegmentSpacing() {
    return this.segmentSpacing;
  }

  public void setSegmentSpacing(double spacing) {
    // Zero is accepted; only negative spacing throws, and here the exception carries no message.
    if ((spacing < 0)) {
      throw new IllegalArgumentException();
    }
    this.segmentSpacing = spacing;
  }

  public double getMinFirstLength() {
    return this.minFirstLength;
  }

  public void setMinFirstLength(double length) {
    long key = KEY ^ 0x2d74c1ad9ae4L;
    if ((length < 0)) {
      throw new IllegalArgumentException(
          (("Negative minimum first segment length: " + length)));
    }
    this.minFirstLength = length;
  }

  public double getMinLastLength() {
    return this.minLastLength;
  }

  public void setMinLastLength(double length) {
    long key = KEY ^ 0x3381d8a63962L;
    if ((length < 0)) {
      throw new IllegalArgumentException(
          (("Negative minimum last segment length: " + length)));
    }
    this.minLastLength = length;
  }
}
