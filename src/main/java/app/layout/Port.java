/*
 * An immutable description of one port, built from three small byte codes, a fixed flag and a
 * margin. Each is-method compares one stored code against a constant, and getSideId exposes the
 * raw side code for grouping. Codes matching no constant make every test for that field false.
 */
package app.layout;

/**
 * Where a port segment meets its node: the side of the node it lies on (left, right, top, or
 * either side), how its box hangs from the port (centred on it or with its bottom on it), whether
 * the edge comes in or goes out through it, whether it is fixed, and the margin kept from it.
 * A segment at the edge's target comes in ({@link #IN}), or goes out ({@link #OUT}) when the edge
 * was turned for the layout; one at the edge's source has neither and is picked by its side.
 */
public class Port {
  /**
   * Side codes. A side that is none of these answers false to all four side tests.
   */
  public static final byte LEFT = 1;
  public static final byte RIGHT = 2;
  public static final byte TOP = 3;
  public static final byte SIDE = 4;
  /**
   * These anchor codes reuse the values of LEFT and RIGHT but are stored in their own field, so
   * they never clash with sides.
   */
  public static final byte CENTER = 1;
  public static final byte BOTTOM = 2;
  /**
   * Flow codes. A flow of 0, as at an edge's source, makes both isIncoming and isOutgoing false.
   */
  public static final byte IN = 1;
  public static final byte OUT = 2;

  private final byte side;
  private final byte anchor;
  private final byte flow;
  private final boolean fixed;
  private final double margin;

  public Port(byte side, byte anchor, byte flow, boolean fixed, double margin) {
    this.side = side;
    this.anchor = anchor;
    this.flow = flow;
    this.fixed = fixed;
    this.margin = margin;
  }

  public boolean isFixed() {
    return fixed;
  }

  public boolean isLeft() {
    return side == LEFT;
  }

  public boolean isRight() {
    return side == RIGHT;
  }

  public boolean isTop() {
    return side == TOP;
  }

  public boolean isSide() {
    return side == SIDE;
  }

  public boolean isCenter() {
    return anchor == CENTER;
  }

  public boolean isBottom() {
    return anchor == BOTTOM;
  }

  public boolean isIncoming() {
    return flow == IN;
  }

  public boolean isOutgoing() {
    return flow == OUT;
  }

  /** The side the port lies on; ports of one side are stacked together. */
  public int getSideId() {
    return side;
  }

  public double getMargin() {
    return margin;
  }
}
