/*
 * Measures one line of text in a font once, at construction, and keeps its advance width and
 * vertical extent for layout.
 */
package app.table;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

/**
 * One measured line of label text: its width, ascent and descent in the font.
 */
class TextLine {
    final String text;
    final double width;
    final double ascent;
    final double descent;

    TextLine(String text, Font font, FontRenderContext context) {
        this.text = text;
        this.width = font.getStringBounds(text, context).getWidth();
        LineMetrics metrics = font.getLineMetrics(text, context);
        this.ascent = metrics.getAscent();
        // Leading is folded into descent, so ascent plus descent gives the full line height.
        this.descent = metrics.getDescent() + metrics.getLeading();
    }
}
