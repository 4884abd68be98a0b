/*
 * Draws a label's text inside its insets, wrapping at the available width, breaking at newline
 * characters, aligning each line left, centered or right, and ending with an ellipsis on the last
 * line that fits when text remains. The same line-breaking walk over a LineBreakMeasurer appears
 * three times: paint draws each line, computeTextBounds replays it without drawing to collect the
 * union rectangle of the lines, and layoutText replays it to set the label's size. getTextBounds
 * and getLayoutBounds wrap those results as Box values and pass them through flippedBounds when
 * getFilled() is true.
 */
package app.table;

import app.geom.Box;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;

final class TextRenderer extends AbstractLabelPainter {
	/**
	 * Single shared instance; all working values live in locals of each call.
	 */
	final static TextRenderer INSTANCE = new TextRenderer();
	
	/**
	 * Paints into the rectangle (x, y, w, h) in graphics coordinates. Nothing is drawn for empty
	 * text, a null text color, or when the insets leave no positive width or height. The color and
	 * clip set below are restored in the finally block, which also runs on the returns inside the
	 * try.
	 */
	@Override
	public void paint(Label lbl, Graphics2D g, double x, double y, double w, double h) {
		boolean flag = LayoutNode.flag;
		if (lbl.text.length() <= 0 || lbl.textColor == null)
			return;
		// A label without its own insets uses the shared defaults, here and in every method below.
		Insets insets = lbl.getInsets();
		if (insets == null)
			insets = Label.DEFAULT_INSETS;
		
		// curX is the fixed left edge of every line. curY is the top of the next line; while a
		// line is drawn it becomes that line's baseline.
		float curX = (float)(x + insets.left);
		float curY = (float)(y + insets.top);
		w -= (insets.left + insets.right);
		h -= (insets.top + insets.bottom);
		if (w <= 0 || h <= 0)
			return;
		Color oldColor = g.getColor();
		g.setColor(lbl.textColor);
		// Starts from the font's own attributes, then sets FONT, which java.awt.font lets take
		// precedence over the separate family, size and weight attributes.
		HashMap attr = new HashMap( lbl.font.getAttributes() );
		attr.put(TextAttribute.FONT, lbl.font);
		if (lbl.underlined) {
			attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		// Alignment 2 is right, 1 is centered, any other value is left; in each branch below a
		// right-to-left line is placed as if right-aligned.
		boolean rightAligned = (lbl.alignment == 2);
		boolean centered = (lbl.alignment == 1);
		
		Shape savedClip = g.getClip();
		// Clipped to the inner rectangle, so a line taller than the remaining room is cut at the
		// inner edge instead of covering the insets.
		g.clip(new Rectangle2D.Double(x +insets.left, y + insets.top, w, h));
		AttributedString str = new AttributedString(lbl.text, attr);
		LineBreakMeasurer measurer = null;
		int pos = -1;
		measurer = new LineBreakMeasurer(str.getIterator(), g.getFontRenderContext());
		// One less than the font's line height; used only to detect that fewer than two lines of
		// room remain.
		int fontHeight = g.getFontMetrics(lbl.font).getHeight() - 1;
		try {
			int paragraphStart = -1;
			TextLayout layout;
			TextLayout layout2;
			float offset;
			// paragraphStart holds the index of the next newline, or the text length when none is
			// left. It is the limit passed to nextLayout, so no line runs past a newline.
			paragraphStart = lbl.text.indexOf('\n');
			if (paragraphStart == -1)
				paragraphStart = lbl.text.length();
			// skip leading empty paragraphs, advancing the baseline
			while (!flag && paragraphStart <= measurer.getPosition() && (pos = measurer.getPosition()) < (lbl.text.length())) {
				// The limit paragraphStart + 1 ends this layout just after the newline, so the
				// width 100 hardly matters; the layout's full height moves curY down by one empty
				// line.
				layout = measurer.nextLayout(100, paragraphStart + 1, false);
				float lineHeight = layout.getAscent();
				offset = layout.getLeading();
				lineHeight += offset;
				offset = layout.getDescent();
				lineHeight += offset;
				curY += lineHeight;
				paragraphStart = lbl.text.indexOf('\n', paragraphStart + 1);
				if (paragraphStart == -1) {
					paragraphStart = lbl.text.length();
				}
			}
				
			for (;;) {
				pos = measurer.getPosition();
				if (pos >= lbl.text.length())
					break;
				// True when the inner bottom edge lies less than two font heights below curY,
				// making this the last line that can fit. Example: inner top 10 and h 40 give a
				// bottom of 50; with curY 25 and fontHeight 15, 25 + 30 = 55 exceeds 50, so this
				// path is taken.
				if ((y + insets.top) + h < curY + 2 * fontHeight) {
					// we may need to incur ellipses
					layout2 = new TextLayout("\u2026", attr, g.getFontRenderContext());
					float ellipsisWidth = layout2.getAdvance();
					// nextOffset never returns more than paragraphStart, so this holds only when
					// no newline remains and all of the remaining text fits in w; that text is
					// then drawn whole with no ellipsis.
					if (measurer.nextOffset((float) w, paragraphStart, false) >= lbl.text.length()) {
						layout = measurer.nextLayout((float) w);
						if (layout == null)
							return;
						curY += layout.getAscent();
						offset = 0;
						if (centered)
							offset = ((float) w - layout.getAdvance()) * 0.5f;
						else if (!layout.isLeftToRight() || rightAligned) {
							offset = (float) w - layout.getAdvance();
						}
							
						layout.draw(g, curX + offset, curY);
						return;
					}
						
					if (w > ellipsisWidth) {
						// Reserves the ellipsis width, so the line and the ellipsis together fit
						// in w.
						layout = measurer.nextLayout((float) w - ellipsisWidth, paragraphStart, false);
						if (measurer.getPosition() == paragraphStart && lbl.text.indexOf('\n',  paragraphStart + 1) == -1)
							lbl.text.length();
							
						if (layout == null)
							return;
						curY += layout.getAscent();
						if (measurer.getPosition() < lbl.text.length()) {
							// The line and the ellipsis are aligned as one block of their combined
							// width, and the ellipsis is drawn right after the line's advance.
							offset = layout.getAdvance() + layout2.getAdvance();
							if (centered)
								offset = ((float) w - offset) * 0.5f;
							else if (!layout.isLeftToRight() || rightAligned)
								offset = (float) w - offset;
							else
								offset = 0;
							layout.draw(g, curX + offset, curY);
							layout2.draw(g, curX + (offset + layout.getAdvance()), curY);
							if (!flag)
								break;
						}
						// well, there was actually enough room
						offset = 0;
						if (centered)
							offset = ((float) w - layout.getAdvance()) * 0.5f;
						else if (!layout.isLeftToRight() || rightAligned) {
							offset = (float) w - layout.getAdvance();
						}
						layout.draw(g, curX + offset, curY);
						break;
					}
						
					// only the ellipsis fits
					curY += layout2.getAscent();
					offset = 0;
					if (centered)
						offset = ((float) w - layout2.getAdvance()) * 0.5f;
					else if (!layout2.isLeftToRight() || rightAligned)
						offset = (float) w - layout2.getAdvance();
					layout2.draw(g, curX + offset, curY);
					break;
				}
				
				// Normal line: break at width w, never past the next newline. With false, a word
				// wider than w is still split, so each call moves the measurer forward.
				layout = measurer.nextLayout((float) w, paragraphStart, false);
				
				if (layout == null)
					break;
				
				// Reaching the newline index ends the paragraph, so the limit moves to the next
				// newline and the next layout starts the following paragraph.
				if (measurer.getPosition() == paragraphStart) {
					paragraphStart = lbl.text.indexOf('\n', paragraphStart + 1);
					if (paragraphStart == -1)
						paragraphStart = lbl.text.length();
				}
				
				offset = 0;
				if (centered)
					offset = ((float) w - layout.getAdvance()) * 0.5f;
				else if (!layout.isLeftToRight() || rightAligned)
					offset = (float) w - layout.getAdvance();
				// Descent and leading are added after drawing, so curY ends at the top of the next
				// line.
				float belowBaseline = layout.getDescent() + layout.getLeading();
				layout.draw(g, curX + offset, curY += layout.getAscent());
				curY += belowBaseline;
				if (flag)
					break;
			}
		} finally {
			// Restoring in finally also covers the returns inside the ellipsis path.
			g.setClip(savedClip);
			g.setColor(oldColor);
		}
	}
	
	/**
	 * Replays paint's walk without drawing. The origin is the label's top-left corner, and the
	 * result is {minX, minY, maxX, maxY} over the lines the walk lays out. Result stays null for
	 * empty text, a null color or no room. Each line's box runs from its top curY down to curY
	 * plus ascent plus descent; leading is left out of the box but still moves curY.
	 */
	private double[] computeTextBounds(Label lbl, FontRenderContext frc, double w, double h) {
		boolean flag = LayoutNode.flag;
		double[] result = null;
		
		do {
			if (lbl.text.length() <= 0 || lbl.textColor == null)
				return result;
			Insets insets = lbl.getInsets();
			if (insets == null)
				insets = Label.DEFAULT_INSETS;
			
			float curX = (float)(insets.left);
			float curY = (float)(insets.top);
			w -= (insets.left + insets.right);
			h -= (insets.top + insets.bottom);
			if (w <= 0 || h <= 0)
				return result;
			HashMap attr = new HashMap();
			attr.put(TextAttribute.FONT, lbl.font);
			if (lbl.underlined) {
				attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}
			boolean rightAligned = (lbl.alignment == 2);
			boolean centered = (lbl.alignment == 1);
			
			AttributedString str = new AttributedString(lbl.text, attr);
			LineBreakMeasurer measurer = null;
			int pos = -1;
			measurer = new LineBreakMeasurer(str.getIterator(), frc);
			// Rounded height of the text's line metrics minus 3; used only in the two-lines-left
			// test below.
			int fontHeight = (int) Math.rint( lbl.font.getLineMetrics(lbl.text, frc).getHeight());
			fontHeight -= 3;
			
			int paragraphStart = -1;
			TextLayout layout;
			TextLayout layout2;
			float height;
			paragraphStart = lbl.text.indexOf('\n');
			if (paragraphStart == -1)
				paragraphStart = lbl.text.length();
			// skip leading empty paragraphs, advancing the top edge
			if (paragraphStart <= measurer.getPosition() && (pos = measurer.getPosition()) < (lbl.text.length())) {
				while (paragraphStart <= measurer.getPosition() && (pos = measurer.getPosition()) < (lbl.text.length())) {
					layout = measurer.nextLayout(100, paragraphStart + 1, false);
					height = layout.getAscent();
					height += layout.getLeading();
					height += layout.getDescent();
					curY += height;
					paragraphStart = lbl.text.indexOf('\n', paragraphStart + 1);
					if (paragraphStart == -1) {
						paragraphStart = lbl.text.length();
					}
				}
			}
			
			for (;;) {
				pos = measurer.getPosition();
				if (pos >= lbl.text.length())
					break;
				// Last-line test: fewer than two font heights remain between curY and the
				// inset-reduced height h.
				if (h < curY + 2 * fontHeight) {
					// we may need to incur ellipses
					layout2 = new TextLayout("\u2026", attr, frc);
					float ellipsisWidth = layout2.getAdvance();
					if (measurer.nextOffset((float) w, paragraphStart, false) >= lbl.text.length()) {
						layout = measurer.nextLayout((float) w);
						if (layout == null)
							return result;
						float x = 0;
						if (centered)
							x = ((float) w - layout.getAdvance()) * 0.5f;
						else if (!layout.isLeftToRight() || rightAligned) {
							x = (float) w - layout.getAdvance();
						}
						
						// Boxes are merged: an existing result is widened edge by edge with min
						// and max, and a new array is made only when none exists yet. Example: {0,
						// 0, 50, 12} merged with a line at {10, 14, 70, 26} gives {0, 0, 70, 26}.
						if (result != null) {
							result[0] = Math.min(result[0], curX + x);
							result[1] = Math.min(result[1], curY);
							result[2] = Math.max(result[2], curX + x + layout.getAdvance());
							result[3] = Math.max(result[3], curY + layout.getAscent() + layout.getDescent());
							if (!flag)
								return result;
						}
						result = new double[] {
								curX + x,
								curY,
								curX + x + layout.getAdvance(),
								curY + layout.getAscent() + layout.getDescent()
						};
						return result;
					}
						
					if (w > ellipsisWidth) {
						layout = measurer.nextLayout((float) w - ellipsisWidth, paragraphStart, false);
						if (measurer.getPosition() == paragraphStart && lbl.text.indexOf('\n',  paragraphStart + 1) == -1)
							lbl.text.length();
						// With no text layout left, the bounds are those of the ellipsis alone,
						// placed at curY.
						if (layout == null) {
							float x = 0;
							if (centered)
								x = ((float) w - layout2.getAdvance()) * 0.5f;
							else if (!layout2.isLeftToRight() || rightAligned)
								x = (float) w - layout2.getAdvance();
							if (result != null) {
								result[0] = Math.min(result[0], curX + x);
								result[1] = Math.min(result[1], curY);
								result[2] = Math.max(result[2], curX + x + layout2.getAdvance());
								result[3] = Math.max(result[3], curY + layout2.getAscent() + layout2.getDescent());
								if (!flag)
									return result;
							}
							result = new double[] {
									curX + x,
									curY,
									curX + x + layout2.getAdvance(),
									curY + layout2.getAscent() + layout2.getDescent()
							};
							return result;
						}
							
						if (measurer.getPosition() < lbl.text.length()) {
							// Width of the line plus its trailing ellipsis, the same block paint
							// aligns.
							float width = layout.getAdvance() + layout2.getAdvance();
							float x;
							if (centered)
								x = ((float) w - width) * 0.5f;
							else if (!layout.isLeftToRight() || rightAligned)
								x = (float) w - width;
							else
								x = 0;
							
							if (result != null) {
								result[0] = Math.min(result[0], curX + x);
								result[1] = Math.min(result[1], curY);
								result[2] = Math.max(result[2], curX + x + width);
								result[3] = Math.max(result[3], curY + layout.getAscent() + layout.getDescent());
								if (!flag)
									return result;
							}
							result = new double[] {
									curX + x,
									curY,
									curX + x + width,
									curY + layout.getAscent() + layout.getDescent()
							};
							if (!flag)
								return result;
						}
						// well, there was actually enough room
						float x = 0;
						if (centered)
							x = ((float) w - layout.getAdvance()) * 0.5f;
						else if (!layout.isLeftToRight() || rightAligned) {
							x = (float) w - layout.getAdvance();
						}
						
						if (result != null) {
							result[0] = Math.min(result[0], curX + x);
							result[1] = Math.min(result[1], curY);
							result[2] = Math.max(result[2], curX + x + layout.getAdvance());
							result[3] = Math.max(result[3], curY + layout.getAscent() + layout.getDescent());
							if (!flag)
								return result;
						}
						result = new double[] {
								curX + x,
								curY,
								curX + x + layout.getAdvance(),
								curY + layout.getAscent() + layout.getDescent()
						};
						return result;
					}
						
					// only the ellipsis fits
					float x = 0;
					if (centered)
						x = ((float) w - layout2.getAdvance()) * 0.5f;
					else if (!layout2.isLeftToRight() || rightAligned) {
						x = (float) w - layout2.getAdvance();
					}
					
					if (result != null) {
						result[0] = Math.min(result[0], curX + x);
						result[1] = Math.min(result[1], curY);
						result[2] = Math.max(result[2], curX + x + layout2.getAdvance());
						result[3] = Math.max(result[3], curY + layout2.getAscent() + layout2.getDescent());
						if (!flag)
							return result;
					}
					result = new double[] {
							curX + x,
							curY,
							curX + x + layout2.getAdvance(),
							curY + layout2.getAscent() + layout2.getDescent()
					};
					return result;
				}
				
				layout = measurer.nextLayout((float) w, paragraphStart, false);
				
				if (layout == null)
					break;
				
				if (measurer.getPosition() == paragraphStart) {
					paragraphStart = lbl.text.indexOf('\n', paragraphStart + 1);
					if (paragraphStart == -1)
						paragraphStart = lbl.text.length();
				}
				
				float x = 0;
				if (centered)
					x = ((float) w - layout.getAdvance()) * 0.5f;
				else if (!layout.isLeftToRight() || rightAligned)
					x = (float) w - layout.getAdvance();
				// Full line height with leading, used only to advance curY; the recorded bottom
				// edge leaves leading out.
				height = layout.getAscent() + layout.getDescent() + layout.getLeading();
				if (result != null) {
					result[0] = Math.min(result[0], curX + x);
					result[1] = Math.min(result[1], curY);
					result[2] = Math.max(result[2], curX + x + layout.getAdvance());
					result[3] = Math.max(result[3], curY + layout.getAscent() + layout.getDescent());
				}
				if (result == null || flag) {
					result = new double[] {
							curX + x,
							curY,
							curX + x + layout.getAdvance(),
							curY + layout.getAscent() + layout.getDescent()
					};
				}
				curY += height;
				if (flag)
					break;
			}
		} while (false);
		return result;
	}

	/**
	 * Bounds of the laid-out text; when getFilled() is true the box goes through flippedBounds.
	 */
	public Box getTextBounds(Label lbl) {
		if (getFilled()) {
			return flippedBounds(lbl, computeLayoutBounds(lbl));
		} else {
			return computeLayoutBounds(lbl);
		}

	}

	/**
	 * Measures the text within the label's own width and height. A nonzero rotation, in degrees,
	 * is added to the default render context's transform, so line breaking uses rotated metrics.
	 */
	private Box computeLayoutBounds(Label lbl) {
		boolean flag = LayoutNode.flag;
		double w = lbl.width;
		double h = lbl.height;
		double[] bounds = null;
		if (lbl.textVisible || flag) {
			FontRenderContext defaultFrc = Label.defaultContext();
			FontRenderContext frc = defaultFrc;
			if (lbl.rotation != 0) {
				AffineTransform at = defaultFrc.getTransform();
				at.rotate(Math.toRadians(lbl.rotation));
				frc = new FontRenderContext(at,	defaultFrc.isAntiAliased(),
						defaultFrc.usesFractionalMetrics());
				if (flag)
					frc = defaultFrc;
			}
			bounds = computeTextBounds(lbl, frc, w, h);
		}
		// Null bounds come from hidden text or from computeTextBounds finding nothing to measure.
		if (bounds == null) {
			Insets insets = lbl.getInsets();
			if (insets == null)
				insets = Label.DEFAULT_INSETS;
			// return empty bounds
			return new Box(insets.left, insets.top - h, 0, 0);
		}
		
		// The box's y is the text's bottom edge minus the label height. Example: label height 30,
		// text top 5 and bottom 20 give h 15 and y 20 - 30 = -10.
		double x = bounds[0];
		double y = bounds[1];
		h = bounds[3] - y;
		y += h;
		return new Box(
				x,
				y - lbl.height,
				bounds[2]- x,
				h
		);
	}

	/**
	 * Bounds that ignore the text: a zero-size box at x 0 and y minus the label height, flipped
	 * when getFilled() is true.
	 */
	public Box getLayoutBounds(Label lbl) {
		if (getFilled()) {
			return flippedBounds(lbl, emptyBounds(lbl));
		} else {
			return emptyBounds(lbl);
		}
	}
	
	private Box emptyBounds(Label lbl) {
		return new Box(
				0, -lbl.height, 0, 0
		);
	}

	/**
	 * Auto-size policies 0 and 2 size the label to one line of text, policy 1 wraps to the node
	 * width, and any other value changes nothing.
	 */
	public void layoutText(Label lbl, FontRenderContext frc, byte policy) {
		
		boolean flag = LayoutNode.flag;
		// Policies 0 and 2 leave the switch and reach the single-line sizing after it; policy 1
		// and every other value return from inside.
		switch (policy) {
			case 0:
			case 2:
				break;
			case 1:
				// wrap the text to the node's width and size the label to the wrapped height
				if (lbl.text.length() > 0) {
					Insets insets = lbl.getInsets();
					if (insets == null)
						insets = Label.DEFAULT_INSETS;
					// For policy 1 the label must be a NodeLabel. If it has no node, the size is
					// left unchanged.
					LayoutNode node = ((NodeLabel)lbl).getLayoutNode();
					if (node == null)
						return;
					// The width comes from the node, not the label, and h is unbounded, so no
					// ellipsis cut-off applies while measuring.
					double w = node.getWidth();
					double y = 0.0;
					double h = Double.MAX_VALUE;
					
					float curY = (float) y + insets.top;
					// Example: node width 80 with left and right insets 2 gives a wrapping width
					// of 76, which also becomes the label width.
					w -= (insets.left + insets.right);
					if (w <= 0 || h <= 0)
						return;
					HashMap attr = new HashMap();
					attr.put(TextAttribute.FONT, lbl.font);
					if (lbl.underlined) {
						attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
					}
					
					AttributedString str = new AttributedString(lbl.text, attr);
					LineBreakMeasurer measurer = null;
					int pos = -1;
					measurer = new LineBreakMeasurer(str.getIterator(), frc);
					int paragraphStart = -1;
					TextLayout layout;
					paragraphStart = lbl.text.indexOf('\n');
					if (paragraphStart == -1)
						paragraphStart = lbl.text.length();
					// skip leading empty paragraphs
					while (!flag && paragraphStart <= measurer.getPosition() && (pos = measurer.getPosition()) < (lbl.text.length())) {
						// As in paint, this layout only steps over the newline, and its height
						// counts as one empty line.
						layout = measurer.nextLayout(100, paragraphStart + 1, false);
						curY += layout.getAscent() + layout.getLeading() + layout.getDescent();
						paragraphStart = lbl.text.indexOf('\n', paragraphStart + 1);
						if (paragraphStart == -1) {
							paragraphStart = lbl.text.length();
						}
					}
					
					for (;;) {
						pos = measurer.getPosition();
						if (pos >= lbl.text.length()) {
							// Height is the top inset plus the summed line heights, plus 2 and the
							// bottom inset.
							lbl.setSize(w, curY + 2 + insets.bottom);
							break;
						}
						layout = measurer.nextLayout((float) w, paragraphStart, false);
						if (flag)
							break;
						if (layout == null)
							return;
						if (measurer.getPosition() == paragraphStart) {
							paragraphStart = lbl.text.indexOf('\n', paragraphStart + 1);
							if (paragraphStart == -1)
								paragraphStart = lbl.text.length();
						}
						
						curY += layout.getAscent() + layout.getDescent() + layout.getLeading();
					}
					if (flag)
						break;
				}
				return;
			default:
				return;
		}

		// size the label to its text on a single line
		HashMap attr = new HashMap();
		attr.put(TextAttribute.FONT, lbl.font);
		if (lbl.underlined) {
			attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		// Empty text leaves the label's size unchanged.
		if (lbl.text.length() > 0) {
			AttributedCharacterIterator i = new AttributedString(lbl.text, attr).getIterator();
			TextLayout layout = new TextLayout(i, frc);
			layout.getAdvance();
			Insets insets = lbl.getInsets();
			
			if (insets == null) {
				insets = Label.DEFAULT_INSETS;
			}

			// Width is the single-line advance plus the horizontal insets plus 3; height is
			// ascent, descent and leading plus the vertical insets plus 3. Example: advance 50
			// with all insets 2 gives width 57.
			lbl.setSize(
					layout.getAdvance() + insets.left + insets.right + 3,
					3 + insets.top + insets.bottom + layout.getAscent() + layout.getDescent() + layout.getLeading()
			);
		}
	}

}
