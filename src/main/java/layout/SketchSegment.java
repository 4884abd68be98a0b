/*
 * Stores one sketch segment as a Line2D together with a flag for a bendless edge.
 */
package layout;

import java.awt.geom.Line2D;

/**
 * One segment of the path an edge has before it is routed (its sketch).
 */
public class SketchSegment {
  /** Level of a segment that is neither horizontal nor vertical. */
  public static final int SLANTED = 255;

  private final Line2D line;
  private final boolean straight;

  /** straight: the segment is the whole path, the edge has no bend. */
  public SketchSegment(double x1, double y1, double x2, double y2, boolean straight) {
    this.line = new Line2D.Double(x1, y1, x2, y2);
    this.straight = straight;
  }

  /** 0 for a horizontal or vertical segment, {@link #SLANTED} otherwise. */
  public int getLevel() {
    // Only exact coordinate equality counts as level: (0,0)–(10,0.001) is SLANTED, and a
    // zero-length segment is level 0.
    return line.getX1() == line.getX2() || line.getY1() == line.getY2() ? 0 : SLANTED;
  }

  public boolean isStraight() {
    return straight;
  }

  public Line2D getLine() {
    return line;
  }
}
