/*
 * Maps a side to the cell span that runs along it, so TOP and BOTTOM pick END.
 */
package app.layout.cost;

import app.layout.Side;

/**
 * Which span of a cell is meant: START is its vertical span, END its horizontal span.
 */
public enum Anchor {
  START, END;

  /** The span that lies along the given side: END for TOP and BOTTOM, START otherwise. */
  public static Anchor of(Side side) {
    // Example: LEFT has dy 0, so it is not horizontal and gives START.
    return side.isHorizontal() ? END : START;
  }
}
