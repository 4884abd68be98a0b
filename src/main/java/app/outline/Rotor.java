package app.outline;

import layout.EdgeFlags;

/**
 * Turns the sides of a cell. Sides are numbered clockwise: 0 top, 1 right, 2 bottom, 3 left.
 */
class Rotor {

  /**
   * The side index named by the side bits of an {@link EdgeFlags} (NORTH, EAST, SOUTH, WEST, the
   * first set one in that order; none counts as WEST), turned clockwise by quarterTurns.
   */
  static int shift(int side, int quarterTurns) {
    int index;
    if ((side & EdgeFlags.NORTH) != 0) {
      index = 0;
    } else if ((side & EdgeFlags.EAST) != 0) {
      index = 1;
    } else if ((side & EdgeFlags.SOUTH) != 0) {
      index = 2;
    } else {
      index = 3;
    }
    return (index + quarterTurns) & 3;
  }
}
