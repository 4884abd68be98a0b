/*
 * Keeps no state and only searches side bits in a turned clockwise order.
 */
package app.outline;

import layout.EdgeFlags;

/**
 * Turns the sides of a cell. Sides are numbered clockwise: 0 top, 1 right, 2 bottom, 3 left.
 */
class Rotor {
  private static final int[] SIDES = {EdgeFlags.NORTH, EdgeFlags.EAST, EdgeFlags.SOUTH, EdgeFlags.WEST};

  /**
   * The side index named by the side bits of an {@link EdgeFlags}: of several, the first going
   * clockwise from the side quarterTurns past the top (none counts as WEST). A single side is
   * its own index whatever the turn.
   */
  static int sideIndex(int side, int quarterTurns) {
    for (int i = 0; i < 4; i++) {
      // The index wraps with & 3. If side carries both the NORTH and SOUTH bits, a turn of 2
      // checks SOUTH first and gives 2, while a turn of 0 gives 0.
      int index = (quarterTurns + i) & 3;
      if ((side & SIDES[index]) != 0) {
        return index;
      }
    }
    return 3;
  }
}
