package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * Paints a vertical line through the drag origin that reaches past the current
 * mouse position, together with a handle at the origin.
 */
class DragLinePainter implements BoundedPainter {
  private final app.geom.Point newMouseCoordinates;
  private final DragContext context;

  DragLinePainter(DragContext dragContext, app.geom.Point mouse) {
    context = dragContext;
    newMouseCoordinates = mouse;
  }

  public void paint(Graphics2D ctx) {
    double y0 = Math.min(context.getOrigin().y, newMouseCoordinates.y);
    double y1 = Math.max(context.getOrigin().y, newMouseCoordinates.y);
    ctx.draw(new Line2D.Double(context.getOrigin().x, y0 - 60, context.getOrigin().x, y1 + 60));
    Handle.paint(ctx, context.getOrigin().x, context.getOrigin().y);
  }

  /**
   * Covers the line extended 60 past both ends plus 10 for the handle. Origin y 100 and mouse y
   * 150 give y 30 and height 190.
   */
  public Rectangle getBounds() {
    double y0 = Math.min(context.getOrigin().y, newMouseCoordinates.y);
    double y1 = Math.max(context.getOrigin().y, newMouseCoordinates.y);
    return new Rectangle((int) (context.getOrigin().x - 10),
            (int) (y0 - 60 - 10),
            20,
            (int) (y1 - y0 + 140));
  }
}
