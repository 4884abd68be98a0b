package app.table;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A {@link LineVisitor} that draws each segment using the Graphics2D context
 * specified at the ctor.
 */
class LineDrawer implements LineVisitor {
  private final Graphics2D gfx;
  private final ConnectorPainter painter;

  LineDrawer(ConnectorPainter painter, Graphics2D gfx) {
    this.painter = painter;
    this.gfx = gfx;
  }

  /**
   * Uses the context's current stroke and paint; nothing is set here.
   */
  public void visit(Line2D lineSegment) {
    gfx.draw(lineSegment);
  }
}
