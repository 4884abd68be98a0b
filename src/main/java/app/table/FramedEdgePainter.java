/*
 * Paints an edge as a framed outline. The edge path is stroked into a shape, framable arrow heads
 * at both ends are merged into it as an Area, and the combined outline is filled and then drawn
 * with a thin stroke. Up to two passes run, chosen by hasFill and hasStroke, and the fillPass flag
 * shifts the arrow offsets. Arrows that cannot be framed are painted on their own after the
 * outline. The fill colour comes from an edge property under FILL_COLOR_KEY.
 */
package app.table;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class FramedEdgePainter extends BaseEdgePainter {
   public static final String FILL_COLOR_KEY = "FramedEdgePainter.fillColor";
   private static final long decodeKey = ConstantTable2.combine(-1876739710302656449L, 8351641942992044417L, null).mix(160672931266757L);

   /**
    * The fill pass runs before the stroke pass, so the stroke-pass outline is drawn over the
    * filled one.
    */
   protected void paintEdge(LayoutEdge edge, EdgeRoute route, GeneralPath path, Graphics2D g2d, boolean selected) {
      if (this.hasFill(edge, g2d, selected)) {
         this.drawFramed(edge, g2d, path, true);
      }

      if (this.hasStroke(edge, g2d, selected)) {
         this.drawFramed(edge, g2d, path, false);
      }

   }

   protected void drawFramed(LayoutEdge edge, Graphics2D g2d, GeneralPath path, boolean fillPass) {
      boolean flag = LayoutNode.flag;
      // The caller's paint and stroke are saved and restored after each step, so the outline
      // colours do not leak into later drawing.
      Paint paint = g2d.getPaint();
      Stroke stroke = g2d.getStroke();
      boolean paintInnerSeparately = false;
      boolean paintOuterSeparately = false;
      // the outline covers the stroked path plus the arrow shapes that can be framed
      Area area = new Area(stroke.createStrokedShape(path));
      Arrow innerEnd = edge.getInnerEnd();
      innerDone: {
         if (innerEnd != Arrow.NONE) {
            Shape shape = innerEnd.getShape();
            // Arrows that have no shape or are excluded by isFramable are kept out of the area and
            // drawn separately afterwards.
            if (shape == null || !this.isFramable(innerEnd)) {
               paintInnerSeparately = true;
               if (!flag) {
                  break innerDone;
               }
            }

            AffineTransform transform = this.innerTransform(edge, path, innerEnd, fillPass);
            // The Area union merges the arrow with the stroked path, so the outline has no inner
            // seam where the two meet.
            area.add(new Area(transform.createTransformedShape(shape)));
         }
      }

      Arrow outerEnd = edge.getOuterEnd();
      outerDone: {
         if (outerEnd != Arrow.NONE) {
            Shape shape = outerEnd.getShape();
            if (shape == null || !this.isFramable(outerEnd)) {
               paintOuterSeparately = true;
               if (!flag) {
                  break outerDone;
               }
            }

            AffineTransform transform = this.outerTransform(edge, path, outerEnd, fillPass);
            area.add(new Area(transform.createTransformedShape(shape)));
         }
      }

      GeneralPath outline = new GeneralPath();
      // The Area is copied into a GeneralPath because fillOutline and strokeOutline take one.
      outline.append(area.getPathIterator(null), false);
      this.fillOutline(edge, g2d, path, outline, fillPass);
      // The paint is restored between fill and stroke, so the outline is drawn in the caller's
      // paint, not the fill colour.
      g2d.setPaint(paint);
      this.strokeOutline(edge, g2d, path, outline, fillPass);
      g2d.setStroke(stroke);
      g2d.setPaint(paint);
      // The transform is rebuilt with the same inputs, so the separate arrow lands where a framed
      // arrow would.
      if (paintInnerSeparately) {
         this.drawInnerFrame(edge, g2d, path, innerEnd, this.innerTransform(edge, path, innerEnd, fillPass));
      }

      if (paintOuterSeparately) {
         this.drawOuterFrame(edge, g2d, path, outerEnd, this.outerTransform(edge, path, outerEnd, fillPass));
      }

   }

   protected void strokeOutline(LayoutEdge edge, Graphics2D g2, GeneralPath path, GeneralPath outline, boolean fillPass) {
      // The frame line is always 1 unit wide, whatever the edge's own width.
      g2.setStroke(this.strokeStyle(edge, fillPass));
      g2.draw(outline);
   }

   protected void fillOutline(LayoutEdge edge, Graphics2D g2d, GeneralPath path, GeneralPath outline, boolean fillPass) {
      Paint paint = this.fillPaint(edge, fillPass);
      if (paint != null) {
         g2d.setPaint(paint);
         g2d.fill(outline);
      }

   }

   protected AffineTransform innerTransform(LayoutEdge edge, GeneralPath path, Arrow arrow, boolean fillPass) {
      double offset = this.innerOffset(edge, arrow, fillPass);
      return edge.createTransform(path, arrow, offset, true);
   }

   /**
    * The fill pass adds (0 + 1) / 2 = 0.5; with a frame offset of 2, that gives 2.5 when filling
    * and 2 when stroking.
    */
   protected double innerOffset(LayoutEdge edge, Arrow arrow, boolean fillPass) {
      double extra = 0.0D;
      if (fillPass) {
         ++extra;
         extra /= 2.0D;
      }

      return edge.getFrameOffset() + extra;
   }

   protected AffineTransform outerTransform(LayoutEdge edge, GeneralPath path, Arrow arrow, boolean fillPass) {
      double offset = this.outerOffset(edge, arrow, fillPass);
      return edge.createTransform(path, arrow, offset, false);
   }

   /**
    * Same offset rule as innerOffset; the ends differ only in the boolean passed to
    * createTransform.
    */
   protected double outerOffset(LayoutEdge edge, Arrow arrow, boolean fillPass) {
      double extra = 0.0D;
      if (fillPass) {
         ++extra;
         extra /= 2.0D;
      }

      return edge.getFrameOffset() + extra;
   }

   private boolean isFramable(Arrow arrow) {
      // These four arrow types are painted on their own rather than merged into the outline.
      return Arrow.PLAIN != arrow && Arrow.OPEN != arrow && Arrow.CROSS != arrow && Arrow.DASH != arrow;
   }

   protected void drawInnerFrame(LayoutEdge edge, Graphics2D g2d, GeneralPath path, Arrow arrow, AffineTransform transform) {
      arrow.paint(g2d, transform);
   }

   protected void drawOuterFrame(LayoutEdge edge, Graphics2D g2d, GeneralPath path, Arrow arrow, AffineTransform transform) {
      arrow.paint(g2d, transform);
   }

   /**
    * Returns null when the edge has no Color under the key, and fillOutline then skips the fill.
    */
   protected Paint fillPaint(LayoutEdge edge, boolean fillPass) {
      long mixedKey = decodeKey ^ 0x43CF9E314591L;
      if (edge instanceof PropertyEdge) {
         Object value = ((PropertyEdge)edge).getProperty(FILL_COLOR_KEY);
         if (value instanceof Color) {
            return (Color)value;
         }
      }

      return null;
   }

   protected Stroke strokeStyle(LayoutEdge edge, boolean fillPass) {
      Strokes strokes = edge.getStrokes();
      // A CUSTOM style becomes a 1-unit BasicStroke that keeps the cap, join, miter limit and dash
      // pattern; any other style maps to Strokes.create with width 1.
      return strokes.getStyle() == Strokes.CUSTOM ? new BasicStroke(1.0F, strokes.getEndCap(), strokes.getLineJoin(), strokes.getMiterLimit(), strokes.getDashArray(), strokes.getDashPhase()) : Strokes.create(1, strokes.getStyle());
   }

   /**
    * Returns the edge's own strokes when they are already a plain line; otherwise it returns a
    * solid line of rounded width, so 2.6 becomes 3.
    */
   protected Stroke plainStroke(LayoutEdge edge, boolean fillPass) {
      Strokes strokes = edge.getStrokes();
      return strokes.getStyle() == Strokes.LINE ? strokes : Strokes.create(Math.round(strokes.getLineWidth()), Strokes.LINE);
   }
}
