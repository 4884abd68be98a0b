package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints its label as visible and restores the label's previous state afterwards.
 */
final class TargetPainter implements Paintable {
  private final Label label;
  private final Rectangle bounds;

  TargetPainter(Label targetLabel) {
    label = targetLabel;
    bounds = new Rectangle();
  }

  public void paintBody(Graphics2D ctx) {
  }

  /**
   * The label is forced visible only for this call and then set back, so it paints even when
   * hidden without keeping that change.
   */
  public void paint(Graphics2D ctx) {
    boolean wasVisible = label.isVisible();
    label.setVisible(true);
    label.paint(ctx);
    label.setVisible(wasVisible);
  }

  public Rectangle getBounds() {
    // start with an empty rectangle so the label's bounds replace it
    bounds.width = -1;
    bounds.height = -1;
    label.unionBounds(bounds);
    return bounds;
  }
}
