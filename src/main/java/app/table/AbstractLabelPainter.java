/*
 * Base painter for labels. paint places a label's box on the graphics, rotated by the box's up
 * vector, and lets the label paint itself in local coordinates. paintShape then draws fill,
 * outline and selection frame through overridable hooks: applyFillPaint to fillPaintFor to
 * fillColorFor, and applyStrokePaint to strokePaintFor to outlineColorFor, with strokeFor. A
 * subclass can change one step, and a null paint leaves that part out. The filled flag changes how
 * downward-pointing boxes are turned.
 */
package app.table;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import app.geom.Box;

public abstract class AbstractLabelPainter implements LinkDispatcher {
   /**
    * Used for outlines and for the white inner line of the selection frame.
    */
   final BasicStroke innerStroke = createStroke(1);
   /**
    * The wide black line under the selection frame's white line.
    */
   final BasicStroke outerStroke = createStroke(3);
   /**
    * Set for wrappers made by filledWrapper; paint reads it through getFilled.
    */
   boolean filled;

   public boolean getFilled() {
      return this.filled;
   }

   public void setFilled(boolean filled) {
      this.filled = filled;
   }

   public void paint(Label label, Graphics2D g2d) {
      // Read once, so both branches below see the same value; when it is set, painting continues
      // past both early returns.
      boolean flag = LayoutNode.flag;
      if (label.visible) {
         Box box = label.getBox();
         // an up vector of (0, -1) means the box is not rotated
         if (box.getUpY() == -1.0D) {
            double height = box.getHeight();
            label.paint(g2d, box.getAnchorX(), box.getAnchorY() - height, box.getWidth(), height);
            if (!flag) {
               return;
            }
         }

         // A copy keeps the transform from leaking into the caller's graphics.
         Graphics2D copy = (Graphics2D)g2d.create();
         double width = box.getWidth();
         double height = box.getHeight();
         double upX = box.getUpX();
         double upY = box.getUpY();
         // When filled and the box points downward, content is not turned over: up (0, 1) gives an
         // identity rotation shifted left by the width.
         if (this.getFilled() && upY > 0.0D) {
            copy.transform(new AffineTransform(upY, -upX, upX, upY, box.getAnchorX() - upY * width, box.getAnchorY() + upX * width));
            if (!flag) {
               label.paint(copy, 0.0D, 0.0D, width, height);
               copy.dispose();
               return;
            }
         }

         // Maps local (0, 0) to the box's top corner; for up (0, -1) this is the identity shifted
         // to (anchorX, anchorY - height), the same as the unrotated case.
         copy.transform(new AffineTransform(-upY, upX, -upX, -upY, box.getAnchorX() + upX * height, box.getAnchorY() + upY * height));
         // With up (1, 0), the transform above sends local (0, 0) to (anchorX + height, anchorY)
         // and local x down the page, so the label reads from top to bottom.
         label.paint(copy, 0.0D, 0.0D, width, height);
         // Only the copy is disposed; g2d keeps its own transform.
         copy.dispose();
      }
   }

   public void paintShape(Label label, Graphics2D g2, double x, double y, double w, double h) {
      // Fill, outline and shadow each change the color, paint or stroke, so all three are restored
      // at the end.
      Color color = g2.getColor();
      Paint paint = g2.getPaint();
      Stroke stroke = g2.getStroke();
      Rectangle2D.Double rectangle;
      if (this.applyFillPaint(label, g2)) {
         // The pooled rectangle is shared, so it is reset before each use.
         rectangle = ComponentPool.getInstance().rectangle;
         rectangle.setFrame(x, y, w, h);
         g2.fill(rectangle);
      }

      if (this.applyStrokePaint(label, g2)) {
         rectangle = ComponentPool.getInstance().rectangle;
         rectangle.setFrame(x, y, w, h);
         g2.draw(rectangle);
      }

      // The selection frame comes after fill and outline, so it lies on top of them.
      this.paintShadow(label, g2, x, y, w, h);
      g2.setStroke(stroke);
      g2.setPaint(paint);
      g2.setColor(color);
   }

   protected void paintShadow(Label label, Graphics2D g2d, double x, double y, double w, double h) {
      // Only a label selected for this graphics gets the frame; it reuses the pooled rectangle
      // like the fill and the outline.
      if (isSelected(label, g2d)) {
         Rectangle2D.Double rectangle = ComponentPool.getInstance().rectangle;
         // Drawn 2 pixels outside the box: a 3-wide black stroke, then a 1-wide white one over it.
         rectangle.setFrame(x - 2.0D, y - 2.0D, w + 4.0D, h + 4.0D);
         g2d.setColor(Color.BLACK);
         g2d.setStroke(this.outerStroke);
         g2d.draw(rectangle);
         g2d.setStroke(this.innerStroke);
         g2d.setColor(Color.WHITE);
         g2d.draw(rectangle);
      }
   }

   protected boolean applyFillPaint(Label label, Graphics2D g2d) {
      Paint paint = this.fillPaintFor(label, isSelected(label, g2d));
      // A null paint means no fill is drawn.
      if (paint != null) {
         g2d.setPaint(paint);
         return true;
      } else {
         return false;
      }
   }

   protected Paint fillPaintFor(Label label, boolean selected) {
      // By default the fill paint is the label's background colour, so a label without one gets no
      // fill.
      return this.fillColorFor(label, selected);
   }

   protected Color fillColorFor(Label label, boolean selected) {
      return label.backgroundColor;
   }

   protected boolean applyStrokePaint(Label label, Graphics2D g2) {
      boolean selected = isSelected(label, g2);
      Paint paint = this.strokePaintFor(label, selected);
      if (paint != null) {
         // The stroke is changed only when an outline is drawn; paintShape restores it afterwards.
         g2.setStroke(this.strokeFor(label, selected));
         g2.setPaint(paint);
         return true;
      } else {
         return false;
      }
   }

   protected Stroke strokeFor(Label label, boolean selected) {
      // Every outline uses the 1-wide stroke unless a subclass changes this.
      return this.innerStroke;
   }

   protected Paint strokePaintFor(Label label, boolean selected) {
      // Null when the label has no outline colour, which leaves the outline out.
      return this.outlineColorFor(label, selected);
   }

   protected Color outlineColorFor(Label label, boolean selected) {
      return label.outlineColor;
   }

   Box flippedBounds(Label label, Box bounds) {
      Box labelBox = label.getBox();
      // Mirrors bounds into a downward-pointing label: anchor (3, 4) in a 20 by 10 label becomes
      // (17, -14), and the up vector is negated.
      return labelBox.getUpY() > 0.0D ? new Box(labelBox.getWidth() - bounds.getAnchorX(), -labelBox.getHeight() - bounds.getAnchorY(), bounds.getWidth(), bounds.getHeight(), -bounds.getUpX(), -bounds.getUpY()) : bounds;
   }

   private static BasicStroke createStroke(int width) {
      // Cap 2 is CAP_SQUARE and join 0 is JOIN_MITER.
      return new BasicStroke(width, 2, 0, 1.6F);
   }

   private static boolean isSelected(Label label, Graphics2D g2d) {
      return Label.isSelectedFor(label, g2d);
   }

   public static LinkDispatcher filledWrapper(LinkDispatcher painter) {
      // The wrapper is marked filled, so downward-pointing boxes paint without being turned over.
      AbstractLabelPainter wrapper = new FilledWrapper(painter);
      wrapper.setFilled(true);
      return wrapper;
   }
}
