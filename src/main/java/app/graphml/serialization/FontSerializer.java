/*
 * A font travels as three comma-separated fields: name, style name from LabelWriter, and size. A
 * 12-point Dialog font gives Dialog,<style>,12; reading splits the fields back apart.
 */
package app.graphml.serialization;

import app.label.parse.LabelParser;
import app.label.parse.LabelWriter;

import java.awt.Font;

class FontSerializer extends ValueSerializer<Font> {

    FontSerializer() {
        super(Font.class, "Font",
            f -> f.getName() + "," + LabelWriter.fontStyleName(f.getStyle()) + "," + f.getSize(),
            s -> new Font(s.split(",")[0], LabelParser.parseFontStyle(s.split(",")[1]), Integer.parseInt(s.split(",")[2])));
    }
}
