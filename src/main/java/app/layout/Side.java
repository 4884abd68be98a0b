/*
 * Names the four sides of a rectangle with their unit step, in coordinates where y grows downward,
 * so TOP steps by dy = -1.
 */
package app.layout;

/**
 * A side of a rectangle, also the direction in which a route leaves a cell through that side.
 */
public enum Side {
  TOP(0, -1), RIGHT(1, 0), BOTTOM(0, 1), LEFT(-1, 0);

  /**
   * Cached once, so opposite() does not copy the values array on each call.
   */
  private static final Side[] ALL = values();

  private final int dx;
  private final int dy;

  Side(int dx, int dy) {
    this.dx = dx;
    this.dy = dy;
  }

  /** True for TOP and BOTTOM: the side is a horizontal line. */
  public boolean isHorizontal() {
    return dy != 0;
  }

  public int getDx() {
    return dx;
  }

  public int getDy() {
    return dy;
  }

  public Side opposite() {
    // The constants are declared clockwise, so two steps on is the opposite side: LEFT (3) gives
    // (3 + 2) % 4 = 1, which is RIGHT.
    return ALL[(ordinal() + 2) % 4];
  }
}
