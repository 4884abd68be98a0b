package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A painter that reports its painted bounds.
 */
public interface BoundedPainter {
  /**
   * Paints this painter.
   * @param ctx The painting context.
   */
  void paint(Graphics2D ctx);

  /**
   * Returns the bounds of the painted area. Implementations may return <code>null</code>.
   * @return The painting bounds or null.
   */
  Rectangle getBounds();
}
