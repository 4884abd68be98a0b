/*
 * Paints a wrapped Paintable with an alpha composite and an affine transform of rotation, shear
 * and scale about the center of the wrapped bounds. The parameters live in a six-slot array that
 * other code changes through getTransformParams. getBounds reports the transformed area, and
 * painting is skipped while either scale is zero.
 */
package app.table;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * A {@link app.table.Paintable} that modifies its wrapped Paintable's affine transform
 * during painting.
 */
final class TransformedPainter implements Paintable {
  /**
   * Slot positions in the params array.
   */
  static final int ALPHA_INDEX = 0;
  static final int ROTATION_INDEX = 1;
  static final int SHEAR_X_INDEX = 2;
  static final int SHEAR_Y_INDEX = 3;
  static final int SCALE_X_INDEX = 4;
  static final int SCALE_Y_INDEX = 5;

  private final Paintable painter;
  private final double[] params;
  /**
   * getBounds reuses and returns this one instance, so each call overwrites what earlier callers
   * received.
   */
  private final Rectangle transformedBounds;

  public TransformedPainter(Paintable painter) {
    this.painter = painter;
    // Scales start at 0, so nothing is painted until both scale entries are set. Shears start at 0
    // and alpha at 1.
    params = new double[/*alpha, rot, shx, shy, scx, scy*/]{1, 0, 0, 0, 0, 0};
    // The wrapped painter must return non-null bounds here, because the Rectangle copy constructor
    // reads its fields.
    transformedBounds = new Rectangle(painter.getBounds());
  }

  public Rectangle getBounds() {
    Rectangle bounds = painter.getBounds();
    // The transform is built about the center. For bounds (0,0,10,20), the center is (5,10); with
    // scale 2,2 and no rotation or shear, corner (0,0) maps to (-5,-10) and (10,20) maps to
    // (15,30).
    double cx = bounds.getCenterX();
    double cy = bounds.getCenterY();
    AffineTransform tx = new AffineTransform();
    tx.translate(cx, cy);
    tx.rotate(params[ROTATION_INDEX]);
    tx.shear(params[SHEAR_X_INDEX], params[SHEAR_Y_INDEX]);
    tx.scale(params[SCALE_X_INDEX], params[SCALE_Y_INDEX]);
    tx.translate(-cx, -cy);
    // The result is written into transformedBounds rather than a new rectangle.
    app.geom.Geometry.transformBounds(bounds.getX(), bounds.getY(), bounds.width, bounds.height, tx, transformedBounds);
    return transformedBounds;
  }

  public void paint(Graphics2D ctx) {
    paintWithTransform(ctx, false);
  }

  public void paintBody(Graphics2D ctx) {
    paintWithTransform(ctx, true);
  }

  private void paintWithTransform(Graphics2D ctx, boolean body) {
    // A zero scale collapses the painting to nothing, which is the state right after construction.
    if (0.0d != params[SCALE_X_INDEX] && 0.0d != params[SCALE_Y_INDEX]) {
      //paint only if both scale factors are non-zero
      AffineTransform old = ctx.getTransform();
      Composite oldComposite = ctx.getComposite();

      // AlphaComposite.getInstance throws IllegalArgumentException for an alpha outside 0 to 1.
      ctx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
              (float) params[ALPHA_INDEX]));
      Rectangle bounds = painter.getBounds();
      double cx = bounds.getCenterX();
      double cy = bounds.getCenterY();
      AffineTransform tx = new AffineTransform();
      tx.translate(cx, cy);
      tx.rotate(params[ROTATION_INDEX]);
      tx.shear(params[SHEAR_X_INDEX], params[SHEAR_Y_INDEX]);
      tx.scale(params[SCALE_X_INDEX], params[SCALE_Y_INDEX]);
      tx.translate(-cx, -cy);
      // This concatenates with the context's current transform rather than replacing it.
      ctx.transform(tx);
      if (body) {
        painter.paintBody(ctx);
        if (LayoutNode.assertMode) painter.paint(ctx);
      } else {
        painter.paint(ctx);
      }

      // Both the composite and the transform are restored, so the caller's graphics state is
      // unchanged afterwards.
      ctx.setComposite(oldComposite);
      ctx.setTransform(old);
    }
  }

  /**
   * This returns the live array, not a copy, so writes to it take effect on the next paint or
   * getBounds.
   */
  static double[] getTransformParams(TransformedPainter painter) {
    return painter.params;
  }

  static Paintable getWrapped(TransformedPainter painter) {
    return painter.painter;
  }
}
