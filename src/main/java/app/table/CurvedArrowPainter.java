/*
 * Paints an arrowhead whose tip is at the local origin and which points toward +x. It is made of
 * two quadratic curves that bend back to (-10,-6) and (-10,+6). Callers position it by
 * transforming the graphics context first.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * A {@link app.table.BoundedPainter} that paints two curved arrow strokes.
 * It reports no bounds.
 */
class CurvedArrowPainter implements BoundedPainter {
  GeneralPath leftArrow;
  GeneralPath rightArrow;

  CurvedArrowPainter() {
    // The capacity of 3 is only an initial size hint for the path's storage.
    leftArrow = new GeneralPath(GeneralPath.WIND_NON_ZERO, 3);
    rightArrow = new GeneralPath(GeneralPath.WIND_NON_ZERO, 3);

    leftArrow.moveTo(0, 0);
    leftArrow.quadTo(-6, 0, -10, -6);
    rightArrow.moveTo(0, 0);
    rightArrow.quadTo(-6, 0, -10, +6);
  }

  public Rectangle getBounds() {
    return null;
  }

  public void paint(Graphics2D gfx) {
    // The caller's stroke is saved and put back, so drawing with Strokes.DEFAULT does not leak
    // into later painting.
    Stroke old = gfx.getStroke();
    gfx.setStroke(Strokes.DEFAULT);
    gfx.draw(leftArrow);
    gfx.draw(rightArrow);
    gfx.setStroke(old);
  }
}
