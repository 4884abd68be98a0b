package layout;

/**
 * A port constraint of an edge end: the side of the node the end must lie on (one bit of
 * NORTH 0x1, SOUTH 0x2, EAST 0x4, WEST 0x8; 0 for any side) and whether the end point is blocked,
 * that is it keeps its present place.
 */
public class EdgeFlags {
  public static final byte NORTH = 0x1;
  public static final byte SOUTH = 0x2;
  public static final byte EAST = 0x4;
  public static final byte WEST = 0x8;

  private final byte side;
  private final boolean blocked;

  private EdgeFlags(byte side, boolean blocked) {
    this.side = side;
    this.blocked = blocked;
  }

  public static EdgeFlags create(byte side, boolean blocked) {
    return new EdgeFlags(side, blocked);
  }

  /** A constraint to the side whose end point may move. */
  public static EdgeFlags of(byte side) {
    return new EdgeFlags(side, false);
  }

  public byte side() {
    return side;
  }

  public boolean isBlocked() {
    return blocked;
  }

  /** True for a constraint to no particular side. */
  public boolean isUnset() {
    return side == 0;
  }

  public boolean isTop() {
    return side == NORTH;
  }

  public boolean isBottom() {
    return side == SOUTH;
  }

  public boolean isRight() {
    return side == EAST;
  }

  public boolean isLeft() {
    return side == WEST;
  }
}
