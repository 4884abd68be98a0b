/*
 * Measures, lays out and paints labels that combine text, plain or HTML, with an optional icon
 * inside the label's insets. prepare must run first: it splits the text into TextLine objects in
 * label.textLayout and sets the label size, and every later call reads that layout. layoutIcon and
 * layoutText give the top-left offsets of the icon and of the text block, both worked out from the
 * text block size that measureLabel writes. paint draws from these offsets, and the bounds methods
 * report boxes whose y is measured from the label's bottom edge. HTML text goes through one shared
 * JLabel, and scratch arrays come from ComponentPool, so each result must be read before the next
 * call reuses them.
 */
package app.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;

import app.geom.BoundsRect;
import app.geom.Box;

class LabelRenderer extends AbstractLabelPainter implements TextLabelRenderer, ColorScheme {
    /**
     * Single shared renderer; LabelRenderer declares no other fields, and per-call scratch state
     * lives in ComponentPool.
     */
    static final LabelRenderer INSTANCE = new LabelRenderer();

    /**
     * Grows rect to the union of itself and the label's bounds. A rect with negative width or
     * height counts as empty and is replaced by the label bounds. Example: rect (0,0,10,10) with
     * bounds (5,5,20,2) gives the frame from (0,0) to (25,10).
     */
    public void fitBounds(Label label, Rectangle2D rect) {
        BoundsRect bounds = label.getBoundsRect();
        if (rect.getWidth() < 0 || rect.getHeight() < 0) {
            rect.setRect(bounds.x, bounds.y, bounds.width, bounds.height);
            if (!Item.controlFlag) return;
        }
        rect.setFrameFromDiagonal(
                Math.min(bounds.x, rect.getX()),
                Math.min(bounds.y, rect.getY()),
                Math.max(bounds.x + bounds.width, rect.getX() + rect.getWidth()),
                Math.max(bounds.y + bounds.height, rect.getY() + rect.getHeight()));
    }

    /**
     * Draws the icon at its layout offset, then the text; x and y are the label's top-left in
     * graphics coordinates. w and h form the box that alignment and underlines use. With an icon
     * this is the measured text block size; without one it is the given size minus insets.
     */
    public void paint(Label label, Graphics2D graphics, double x, double y, double  width, double  height) {
        boolean controlFlag = Item.controlFlag;
        double w, h;
        Insets insets;

        if (label.icon != null) {
            // layoutIcon returns pool.coords itself. After the icon is painted, measureLabel
            // overwrites the same array with the text block size, so the icon offset must be used
            // before that call.
            double[] outputs = layoutIcon(label, ComponentPool.getInstance().coords);
            paintIcon(graphics, label.icon, x + outputs[0], y + outputs[1]);
            measureLabel(label, outputs);
            w = outputs[0];
            h = outputs[1];
            if (controlFlag) {
                insets = label.insets == null ? Label.DEFAULT_INSETS : label.insets;
                w = width - (insets.left + insets.right);
                h = height - (insets.top + insets.bottom);
            }
        } else {
            insets = label.insets == null ? Label.DEFAULT_INSETS : label.insets;
            w = width - (insets.left + insets.right);
            h = height - (insets.top + insets.bottom);
        }

        // Empty text draws nothing and leaves the graphics state untouched.
        if (label.text.length() > 0) {
            Color oldColor = graphics.getColor();
            Font oldFont = graphics.getFont();
            Stroke oldStroke = graphics.getStroke();

            // The color is changed, and later restored, only when the label has a text color;
            // plain text below is drawn only in that case too.
            Color fontColor = label.textColor;
            if (fontColor != null) {
                graphics.setColor(fontColor);
            }

            graphics.setFont(label.font);
            graphics.setStroke(Strokes.DEFAULT);

            // leaving this block skips restoring stroke and font
            strokeAndFont:
            {
                drawText:
                {
                    // HTML is painted by the pooled JLabel through the pool's renderer pane at the
                    // text offset, within w by h truncated to ints. The break then skips the
                    // plain-text paths but still restores stroke and font.
                    if (BasicHTML.isHTMLString(label.text) && Label.htmlEnabled) {
                        ComponentPool pool = ComponentPool.getInstance();
                        JComponent rendererComponent = getHtmlComponent(label);
                        double[] ts = layoutText(label, pool.coords);
                        x += ts[0];
                        y += ts[1];
                        SwingUtilities.paintComponent(graphics, rendererComponent, pool.rendererPane,
                                (int) x, (int) y,
                                (int) w, (int) h);
                        if (!controlFlag) break drawText;
                    }
                    if (fontColor != null) {
                        Object source = label.textLayout;
                        // Multi-line layout from prepare. Before drawString, each line advances y
                        // by its ascent, because drawString takes the baseline; afterwards it
                        // advances by the descent, so the lines stack without gaps.
                        if (source instanceof ArrayList<?>) {
                            ArrayList<TextLine> lines = (ArrayList<TextLine>) source;

                            double[] ts = layoutText(label, ComponentPool.getInstance().coords);
                            double tx = 0;
                            x += ts[0];
                            y += ts[1];

                            for (int k = 0; k < lines.size(); k++) {
                                TextLine textLine = lines.get(k);
                                y += textLine.ascent;
                                if (controlFlag) break strokeAndFont;
                                // 0 = left, 1 = centered, 2 = right
                                switch (label.alignment) {
                                    default:
                                    case 0:
                                        tx = 0;
                                        break;
                                    case 1:
                                        tx = (w - textLine.width) / 2.0;
                                        break;
                                    case 2:
                                        tx = w - textLine.width;
                                        break;
                                }
                                graphics.drawString(textLine.text, (float) (x + tx), (float) y);
                                y += textLine.descent;

                                // draw guideline
                                if (label.underlined) {
                                    // The underline runs along the bottom of the line, after its
                                    // descent, and spans the full width w rather than the line's
                                    // own width; the pooled Line2D is reused for it.
                                    Line2D.Double guideline = ComponentPool.getInstance().line;
                                    guideline.setLine(x, y, x + w, y);
                                    graphics.draw(guideline);
                                }
                            }
                        }

                        // Single-line layout: the same steps as one pass of the loop above. The
                        // text offset goes into local copies, so x and y themselves stay
                        // unchanged.
                        if (source instanceof TextLine) {
                            double[] ts = layoutText(label, ComponentPool.getInstance().coords);
                            double ty = y + ts[1];
                            double tx = x + ts[0];

                            TextLine textLine = (TextLine)source;
                            ty += textLine.ascent;

                            double offset;
                            switch (label.alignment) {
                                default:
                                case 0:
                                    offset = 0; break;
                                case 1:
                                    offset = (w - textLine.width) / 2.0; break;
                                case 2:
                                    offset = w - textLine.width; break;
                            }
                            if (controlFlag) {
                                offset = 0;
                            }
                            graphics.drawString(textLine.text, (float) (tx + offset), (float) ty);
                            ty += textLine.descent;

                            // draw guideline
                            if (label.underlined) {
                                Line2D.Double guideline = ComponentPool.getInstance().line;
                                guideline.setLine(tx, ty, tx + w, ty);
                                graphics.draw(guideline);
                            }
                        }
                    }
                }
                // Reached after either text path or the HTML break. The color is restored
                // separately below, because it was set only when non-null.
                graphics.setStroke(oldStroke);
                graphics.setFont(oldFont);
            }

            if (fontColor != null) {
                graphics.setColor(oldColor);
            }
        }
    }

    /**
     * Icon.paintIcon takes int coordinates, so the graphics is first translated by the fractional
     * parts to place the icon at an exact double position. Example: x 10.4 translates by 0.4 and
     * paints at 10. The saved transform is restored afterwards.
     */
    protected void paintIcon(Graphics2D graphics, Icon icon, double x, double y) {
        AffineTransform transform = graphics.getTransform();
        graphics.translate(x - (int)x, y - (int)y);
        icon.paintIcon(null, graphics, (int)x, (int)y);
        graphics.setTransform(transform);
    }

    /**
     * Returns the text's box as {left, top, right, bottom} relative to the label's top-left. It
     * returns null when the text is empty or the layout is neither a list nor a single TextLine. w
     * and h follow the same rules as in paint; for HTML the box is the text offset plus w by h.
     */
    private double[] measureText(Label label, double width, double height) {
        boolean controlFlag = Item.controlFlag;
        double w, h;
        Insets insets;
        double[] bounds = null;
        if (label.icon != null) {
            double[] outputs = layoutIcon(label, ComponentPool.getInstance().coords);
            measureLabel(label, outputs);
            w = outputs[0];
            h = outputs[1];
            if (controlFlag) {
                insets = label.insets == null ? Label.DEFAULT_INSETS : label.insets;
                w = width - (insets.left + insets.right);
                h = height - (insets.top + insets.bottom);
            }
        } else {
            insets = label.insets == null ? Label.DEFAULT_INSETS : label.insets;
            w = width - (insets.left + insets.right);
            h = height - (insets.top + insets.bottom);
        }

        if (label.text.length() > 0) {
            // The loop runs at most once; the break after the HTML case acts as an early exit.
            while (true) {
                if (BasicHTML.isHTMLString(label.text) && Label.htmlEnabled) {
                    double[] ts = layoutText(label, ComponentPool.getInstance().coords);
                    double x = ts[0];
                    double y = ts[1];
                    bounds = new double[]{x, y, x + w, y + h};
                    break;
                }
                Object source = label.textLayout;
                if (source instanceof ArrayList<?>) {
                    ArrayList<TextLine> lines = (ArrayList<TextLine>) source;

                    double[] ts = layoutText(label, ComponentPool.getInstance().coords);
                    double tx;
                    tx = 0;
                    double x = ts[0];
                    double y = ts[1];

                    for (int k = 0; k < lines.size(); k++) {
                        TextLine textLine = lines.get(k);
                        // 0 = left, 1 = centered, 2 = right
                        switch (label.alignment) {
                            default:
                            case 0:
                                tx = 0;
                                break;
                            case 1:
                                tx = (w - textLine.width) / 2.0;
                                break;
                            case 2:
                                tx = w - textLine.width;
                                break;
                        }
                        if (controlFlag) {
                            tx = 0;
                        }
                        if (bounds != null && !controlFlag) {
                            bounds[0] = Math.min(bounds[0], x + tx);
                            bounds[1] = Math.min(bounds[1], y);
                            bounds[2] = Math.max(bounds[2], x + tx + textLine.width);
                            bounds[3] = Math.max(bounds[3], y + textLine.ascent + textLine.descent);
                        } else {
                            bounds = new double[]{x + tx, y, x + tx + textLine.width, y + textLine.ascent + textLine.descent};
                        }
                        y += textLine.ascent + textLine.descent;
                    }
                }
                else if (source instanceof TextLine) {
                    double[] ts = layoutText(label, ComponentPool.getInstance().coords);
                    double tx;
                    tx = 0;
                    double x = ts[0];
                    double y = ts[1];
                    TextLine textLine = (TextLine)source;

                    switch (label.alignment) {
                        default:
                        case 0:
                            tx += 0; break;
                        case 1:
                            tx += (w - textLine.width) / 2.0; break;
                        case 2:
                            tx += w - textLine.width; break;
                    }
                    if (controlFlag) {
                        tx = 0;
                    }
                    bounds = new double[]{x + tx, y, x + tx + textLine.width, y + textLine.ascent + textLine.descent};
                }
                break;
            }
        }
        return bounds;
    }

    /**
     * When getFilled() is true, the text box passes through flippedBounds before it is returned.
     */
    public Box getLabelBounds(Label label) {
        if (getFilled()) {
            return flippedBounds(label, getTextBounds(label));
        } else {
            return getTextBounds(label);
        }
    }

    /**
     * The y passed to Box is the text's bottom edge measured from the label's bottom edge.
     * Example: height 30, text top 5 and height 12 give 5 + 12 - 30 = -13.
     */
    private Box getTextBounds(Label label) {
        double width = label.width;
        double height = label.height;
        double[] bounds = null;
        if (!label.textVisible) {
            // Hidden text is not measured, so the fallback box below is used.
            bounds = Item.controlFlag ? measureText(label, width, height) : null;
        } else {
            bounds = measureText(label, width, height);
        }
        // Empty or hidden text gives a zero-size box at the inset corner, with y equal to the top
        // inset minus the label height.
        if (bounds == null) {
            Insets insets = label.getInsets();
            if (insets == null) {
                insets = Label.DEFAULT_INSETS;
            }
            return new Box(
                    insets.left, insets.top - height,
                    0, 0);
        }
        double x = bounds[0];
        double y = bounds[1];
        double h = bounds[3] - y;
        return new Box(x, y + h - height, bounds[2] - x, h);

    }

    /**
     * Icon counterpart of getLabelBounds, with the same flip when getFilled() is true.
     */
    public Box getIconLabelBounds(Label label) {
        if (getFilled()) {
            return flippedBounds(label, getIconBounds(label));
        } else {
            return getIconBounds(label);
        }
    }

    /**
     * Uses the same bottom-relative y as getTextBounds. Without an icon it returns an empty box at
     * the label's top, y = -height.
     */
    private Box getIconBounds(Label label) {
        Icon icon = label.icon;
        if (icon == null) {
            return new Box(0, -label.height, 0, 0);
        }
        int iconHeight = icon.getIconHeight();
        // A new array is used here rather than ComponentPool coords, so the shared scratch array
        // is not overwritten.
        double[] ts = layoutIcon(label, new double[2]);
        // Example: a 16-high icon at offset 4 in a label 30 high gives y = 4 + 16 - 30 = -10.
        return new Box(ts[0], ts[1] + iconHeight - label.height, icon.getIconWidth(), iconHeight);
    }

    /**
     * Writes the text block size into bounds: [0] is the width of the widest line and [1] is the
     * sum of the line heights (ascent plus descent). For HTML, the pooled JLabel's preferred size
     * is used instead. A null or empty layout gives 0 and 0.
     */
    void measureLabel(Label label, double[] bounds) {
        boolean controlFlag = Item.controlFlag;
        if (BasicHTML.isHTMLString(label.text) && Label.htmlEnabled) {
            JComponent rendererComponent = getHtmlComponent(label);
            bounds[0] = rendererComponent.getWidth();
            bounds[1] = rendererComponent.getHeight();

            if (!controlFlag) return;

        }
        double lineWidth = 0, lineHeight = 0;
        Object source = label.textLayout;


        if (source instanceof ArrayList<?>) {


            ArrayList<TextLine> lines = (ArrayList<TextLine>) source;
            // Walking the lines in reverse does not change the maximum width or the summed height.
            for (int i = lines.size() - 1; i >= 0; i--) {
                TextLine textLine = lines.get(i);
                if (controlFlag) {
                    bounds[1] = lineHeight;
                    return;
                }
                if (textLine.width > lineWidth) {
                    lineWidth = textLine.width;
                }
                lineHeight += textLine.ascent + textLine.descent;
            }
        }
        if (source instanceof TextLine) {
            TextLine textLine = (TextLine)source;
            if (textLine.width > lineWidth) {
                lineWidth = textLine.width;
            }
            lineHeight += textLine.ascent + textLine.descent;
        }

        bounds[0] = lineWidth;
        bounds[1] = lineHeight;
    }

    /**
     * Writes the icon's top-left offset into result and returns it, or returns null without an
     * icon. The offset starts at the top-left inset and shifts by the text block size that
     * measureLabel first writes into the same result array.
     */
    double[] layoutIcon(Label label, double[] result) {
        boolean controlFlag = Item.controlFlag;


        if (label.icon == null) {
            return null;
        }

        Insets insets = label.insets == null ? Label.DEFAULT_INSETS : label.insets;
        double tx = insets.left;
        double ty = insets.top;

        measureLabel(label, result);
        double lineWidth = result[0];
        double lineHeight = result[1];

        double iconWidth = label.icon.getIconWidth();
        double iconHeight = label.icon.getIconHeight();

        // When the text block has zero size, the icon-text gap is dropped, so an icon alone sits
        // right at the inset.
        boolean emptyLine = lineWidth == 0 && lineHeight == 0;

        // Position 2 centers the icon horizontally against wider text. Example: text 80 wide with
        // a 16-wide icon adds 32.
        if (label.horizontalTextPosition == 2
                && lineWidth > iconWidth) {
            tx += 0.5 * (lineWidth - iconWidth);
        }
        // text left of the icon
        if (label.horizontalTextPosition == 8) {
            tx += lineWidth + (emptyLine ? 0 : label.iconTextGap);
        }
        // Position 64 right-aligns the icon in a column as wide as the wider of text and icon.
        if (label.horizontalTextPosition == 64) {
            double sW = Math.max(lineWidth, iconWidth);
            tx += sW - iconWidth;
        }

        // Vertical position 2 centers the icon against taller text, and the result is returned at
        // once.
        if (label.verticalTextPosition == 2
                && lineHeight > iconHeight) {
            ty += 0.5*(lineHeight-iconHeight);
            if (!controlFlag) {
                result[0] = tx;
                result[1] = ty;
                return result;
            }
        }

        // text above the icon
        if (label.verticalTextPosition == 1) {
            // For horizontal positions 2, 32 and 64, text and icon are stacked, so the icon moves
            // below the text block by its height plus the gap. For other positions they sit side
            // by side, and the icon is instead bottom-aligned with taller text.
            switch (label.horizontalTextPosition) {
                case 2:
                case 32:
                case 64:
                    ty += lineHeight + (emptyLine ? 0 : label.iconTextGap);
                    if (!controlFlag) {
                        result[0] = tx;
                        result[1] = ty;
                        return result;
                    }
                    break;
                default:
                    break;
            }
            if (lineHeight > iconHeight) {
                ty += lineHeight - iconHeight;
            }
        }

        result[0] = tx;
        result[1] = ty;
        return result;
    }

    /**
     * Mirror of layoutIcon for the text block: writes its top-left offset into bounds and returns
     * it, starting at the inset corner. Without an icon, the result is that corner itself. With an
     * icon, the text shifts around it by the same rules with the roles of text and icon swapped,
     * and bounds first serves as scratch for measureLabel.
     */
    double[] layoutText(Label label, double[] bounds) {
        boolean controlFlag = Item.controlFlag;


        Insets insets = label.insets == null ? Label.DEFAULT_INSETS : label.insets;
        double tx = insets.left;
        double ty = insets.top;

        if (label.icon != null) {
            // there is an Icon so we have to respect it.
            measureLabel(label, bounds);
            double lineWidth = bounds[0];
            double lineHeight = bounds[1];

            double iconWidth = label.icon.getIconWidth();
            double iconHeight = label.icon.getIconHeight();


            boolean emptyLine = lineWidth == 0 && lineHeight == 0;

            if (label.horizontalTextPosition == 2
                    && iconWidth > lineWidth) {
                tx += 0.5*(iconWidth-lineWidth);
            }
            // text right of the icon
            if (label.horizontalTextPosition == 16) {
                // Example: a 16-wide icon with gap 4 starts the text 20 to the right of the left
                // inset; the gap is left out when the text block is empty.
                tx += iconWidth + (emptyLine ? 0 : label.iconTextGap);
            }
            // Position 64 right-aligns the text in a column as wide as the wider of icon and text.
            if (label.horizontalTextPosition == 64) {
                double sW = Math.max(iconWidth, lineWidth);
                tx += sW-lineWidth;

            }


            if (label.verticalTextPosition == 2
                    && iconHeight > lineHeight) {
                ty += 0.5*(iconHeight-lineHeight);
                if (!controlFlag) {
                    bounds[0] = tx;
                    bounds[1] = ty;
                    return bounds;
                }
            }
            // text below the icon
            if (label.verticalTextPosition == 4) {
                switch (label.horizontalTextPosition) {
                    case 2:
                    case 32:
                    case 64:
                        ty += iconHeight + (emptyLine ? 0 : label.iconTextGap);
                        if (!controlFlag) {
                            bounds[0] = tx;
                            bounds[1] = ty;
                            return bounds;
                        }
                        break;
                    default:
                        break;
                }
                if (iconHeight > lineHeight) {
                    ty += iconHeight - lineHeight;
                }
            }
        } // end of icon handling
        bounds[0] = tx;
        bounds[1] = ty;
        return bounds;
    }

    /**
     * Every label shares the same pooled JLabel, so its state reflects only the most recent call
     * to this method.
     */
    JComponent getHtmlComponent(Label label) {
        JLabel rendererComponent = ComponentPool.getInstance().htmlLabel;
        configureLabel(rendererComponent, label);
        return rendererComponent;
    }

    /**
     * Clearing the text first makes the later setText fire a text change even when the text
     * matches the previous label's. The component is then sized to its preferred size, which
     * measureLabel and prepare read back through getWidth and getHeight.
     */
    void configureLabel(JLabel rendererComponent, Label label) {
        rendererComponent.setText("");
        rendererComponent.setFont(label.font);
        rendererComponent.setText(label.text);
        rendererComponent.setBackground(label.backgroundColor);
        rendererComponent.setForeground(label.textColor);
        Dimension dim = rendererComponent.getPreferredSize();
        rendererComponent.setSize(dim.width, dim.height);
    }

    /**
     * Splits the text into TextLines and stores them in textLayout: a single TextLine for one
     * line, otherwise a list. It then sets the label size from text, icon and insets. paint
     * and measureText draw only what is stored here. HTML labels keep a null textLayout and use
     * the JLabel's size.
     */
    public void prepare(Label label, FontRenderContext renderContext) {
        boolean controlFlag = Item.controlFlag;

        double textWidth = 0;
        double textHeight = 0;
        ArrayList<TextLine> lines;

                // The loop runs once; every break leaves it after textLayout has been set.
                label:
                while (true) {
                    if (BasicHTML.isHTMLString(label.text) && Label.htmlEnabled) {
                        label.textLayout = null;
                        // Autosize policy 4 takes the size from width and height, so
                        // HTML measurement is skipped.
                        if (label.getAutoSizePolicy() == 4) {
                            break label;
                        }

                        // In all other cases the HTML size is the JLabel's preferred size, and no
                        // lines are split.
                        JComponent rendererComponent = getHtmlComponent(label);
                        textWidth = rendererComponent.getWidth();
                        textHeight = rendererComponent.getHeight();
                        if (!controlFlag) break label;

                    }

                    lines = new ArrayList<>(5);
// split lines
                    String remaining = label.text;
                    int lineBreakPos;
                    while (true) {

                        // Lines are split on "\n" only, so a "\r" before it stays part of the line
                        // text. Example: "a\n\nb" gives the lines "a", " ", "b".
                        lineBreakPos = remaining.indexOf("\n");
                        if (lineBreakPos < 0)
                            break;
                        String text = remaining.substring(0, lineBreakPos);
                        if (text.length() == 0) {
                            // to ensure that we do not have empty lines.
                            text = " ";
                        }
                        lines.add(new TextLine(text,
                                        label.font,
                                        renderContext));
                        remaining = remaining.substring(lineBreakPos + 1);
                        if (lineBreakPos < 0) {

                            break;
                        }
                    } // while
                    // The text after the last newline becomes the final line only if it is
                    // non-empty. So "a\n" yields one line, and empty text yields an empty list.
                    lineBreakPos = remaining.length();
                    if (lineBreakPos > 0) {
                        lines.add(new TextLine(remaining,
                                        label.font,
                                        renderContext));
                    }

                    // calculate the lengths and store them
                        textWidth = 0;
                        textHeight = 0;
                        // textWidth becomes the widest line and textHeight the summed line
                        // heights; both feed the size computed below.
                        for (int i = lines.size() - 1; i >= 0; i--) {
                            TextLine line = lines.get(i);
                            if (controlFlag) break;
                            if ((line.width > textWidth)) {

                                    textWidth = line.width;
                            }
                            textHeight += line.ascent + line.descent;
                        }

                    // A single line is stored unwrapped; zero or several lines are stored as the
                    // trimmed list that measureLabel, measureText and paint read back.
                    if (lines.size() == 1 && !controlFlag) {
                        label.textLayout = lines.get(0);
                        break;
                    } else {
                        lines.trimToSize();
                        label.textLayout = lines;
                        break;
                    }
                }


// Calculate the dimension
        boolean emptyLine = textWidth == 0 && textHeight == 0;


            iconHandling:
            {
                // Under autosize policy 4 the icon is not added here, because the size is taken
                // from width and height below.
                if (label.getAutoSizePolicy() != 4
                        && label.icon != null) {
                    // Positions 2, 32 and 64 stack icon and text: the width is the larger of the
                    // two, and the height is their sum plus the gap. With vertical position 2 the
                    // height is the larger of the two instead.
                    switch (label.horizontalTextPosition) {
                        case 2:
                        case 32:
                        case 64:
                            textWidth = Math.max(textWidth, label.icon.getIconWidth());
                            if (label.verticalTextPosition != 2) {
                                textHeight += label.icon.getIconHeight() + (emptyLine ? 0 : label.iconTextGap);
                                if (!controlFlag) break iconHandling;
                            }
                            textHeight = Math.max(textHeight, label.icon.getIconHeight());
                            if (!controlFlag) break iconHandling;
                            break;
                        default:
                            break;
                    }
                    if (label.horizontalTextPosition == 32) {
                        textWidth = Math.max(textWidth, label.icon.getIconWidth());
                        if (label.verticalTextPosition != 2) {
                            textHeight += label.icon.getIconHeight() + (emptyLine ? 0 : label.iconTextGap);
                            if (!controlFlag) break iconHandling;
                        }
                        textHeight = Math.max(textHeight, label.icon.getIconHeight());
                        if (controlFlag) {
                            textHeight = Math.max(textHeight, label.icon.getIconHeight());
                            textWidth += label.icon.getIconWidth() + (emptyLine ? 0 : label.iconTextGap);
                        }
                    } else {
                        // Side by side: the height is the larger of the two, and the width is
                        // their sum plus the gap. Example: text 50 by 14, icon 16 by 16 and gap 4
                        // give 70 by 16 before insets.
                        textHeight = Math.max(textHeight, label.icon.getIconHeight());
                        textWidth += label.icon.getIconWidth() + (emptyLine ? 0 : label.iconTextGap);
                    }
                } // icon handling
            }
            Insets insets;
        // Policy 4 keeps the label's current width and height as its size.
        if (label.getAutoSizePolicy() == 4) {
            textWidth = label.width;
            textHeight = label.height;
            if (controlFlag) {
                 insets = label.insets == null ? Label.DEFAULT_INSETS : label.insets;
                textWidth += insets.left + insets.right;
                textHeight += insets.top + insets.bottom;
            }
        }
        else {

            // always respect insets
                insets = label.insets == null ? Label.DEFAULT_INSETS : label.insets;
            // Example: insets of 2 on every side turn 70 by 16 into 74 by 20.
            textWidth += insets.left + insets.right;
            textHeight += insets.top + insets.bottom;
        }

            // The size set here is the label.width and label.height that getTextBounds and
            // getIconBounds later read.
            label.setSize(textWidth, textHeight);
    }

    public boolean hitTest(Label label, double x, double y) {
        return label.getBox().contains(x, y, true);
    }
}
