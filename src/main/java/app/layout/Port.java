package app.layout;

/**
 * Where a port segment meets its node: the side of the node it lies on (left, right, top, or
 * either side), how its box hangs from the port (centred on it or with its bottom on it), whether
 * the edge comes in or goes out through it, whether it is fixed, and the margin kept from it.
 */
public class Port {
  public static final byte LEFT = 1;
  public static final byte RIGHT = 2;
  public static final byte TOP = 3;
  public static final byte SIDE = 4;
  public static final byte CENTER = 1;
  public static final byte BOTTOM = 2;

  private final byte side;
  private final byte anchor;
  private final boolean incoming;
  private final boolean fixed;
  private final double margin;

  public Port(byte side, byte anchor, boolean incoming, boolean fixed, double margin) {
    this.side = side;
    this.anchor = anchor;
    this.incoming = incoming;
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
    return incoming;
  }

  public boolean isOutgoing() {
    return !incoming;
  }

  /** The side the port lies on; ports of one side are stacked together. */
  public int getSideId() {
    return side;
  }

  public double getMargin() {
    return margin;
  }
}
