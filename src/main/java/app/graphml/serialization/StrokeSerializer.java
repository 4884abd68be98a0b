/*
 * Writes a Strokes value as "width,styleName" and parses that text back through LineStyle. The
 * width is parsed as a double and cut to an int, so "2.5,dashed" gives width 2 and style 1.
 */
package app.graphml.serialization;

import app.label.parse.LineStyle;
import app.table.Strokes;

class StrokeSerializer extends ValueSerializer<Strokes> {

    StrokeSerializer() {
        super(Strokes.class, "Stroke", s -> s.getLineWidth() + "," + LineStyle.styleName(s.getStyle()),
            s -> Strokes.create((int) Double.parseDouble(s.split(",")[0]), LineStyle.styleOf(s.split(",")[1])));
    }
}
