/*
 * Writes a label's appearance as attributes, leaving out values that match the defaults it checks
 * for. A label with null or empty text writes nothing at all. User data is stored as an encoded
 * class name plus a string from the default Registry.
 */
package app.label.parse;

import app.label.ColorParser;
import app.table.Label;
import app.table.PackedValue;
import app.util.Log;
import app.util.Registry;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

public class LabelWriter implements ObjectWriter {
    public void write(Object o, TagWriter out) throws IOException {
        Label lb = (Label) o;

        if (lb.getText() == null) {
            return;
        }

        if (lb.getText().equals("")) {
            return;
        }

        out.attr("text", lb.getText());

        if (lb.getOutlineColor() != null) {
            out.attr("outline", ColorParser.format(lb.getOutlineColor()));
        }

        if (lb.getBackgroundColor() != null) {
            out.attr("fill", ColorParser.format(lb.getBackgroundColor()));
        }

        // Black text is treated as the default and omitted.
        if ((lb.getTextColor() != null) && !lb.getTextColor().equals(Color.black)) {
            out.attr("color", ColorParser.format(lb.getTextColor()));
        }

        // fontSize and fontName are always written, unlike the optional attributes around them.
        out.attr("fontSize", lb.getFontSize());

        if (lb.getFontStyle() != Font.PLAIN) {
            out.attr("fontStyle", fontStyleName(lb.getFontStyle()));
        }

        out.attr("fontName", lb.getFontName());

        // Alignment 1 is omitted; alignmentName maps it, like any value other than 0 or 2, to
        // "center".
        if (lb.getAlignment() != 1) {
            out.attr("alignment", alignmentName(lb.getAlignment()));
        }

        if (lb.getRotationAngle() != 0) {
            out.attr("rotationAngle", lb.getRotationAngle());
        }

        if ((lb.getConfiguration() != null) && !"default".equals(lb.getConfiguration())) {
            out.attr("configuration", lb.getConfiguration());
        }

        // Content size is written whenever a configuration is set, even "default", which is itself
        // not written, or when the auto-size policy is 4.
        if ((lb.getConfiguration() != null) || (lb.getAutoSizePolicy() == 4)) {
            out.attr("contentWidth", lb.getWidth());
            out.attr("contentHeight", lb.getHeight());
        }

        if (lb.getAutoSizePolicy() != 0) {
            out.attr("autoSizePolicy", SizePolicy.name(lb.getAutoSizePolicy()));
        }

        Object obj = lb.getUserData();

        if (obj != null) {
            try {
                Registry reg = Registry.getDefault();
                // Serializing before writing either attribute means a failure leaves out both
                // userdataclass and userdata, and the failure is only logged.
                String str = reg.serialize(obj, obj.getClass());
                out.attr("userdataclass", escapeName(obj.getClass().getName()));
                out.attr("userdata", str);
            } catch (Exception e) {
                Log.error("Could not write userdata " + obj + " " + e);
            }
        }

        if (lb.isUnderlinedText()) {
            out.attr("underlineText", true);
        }

        if (!lb.isVisible()) {
            out.attr("visible", false);
        }
    }

    // Encodes a class name for output.
    protected String escapeName(String s) {
        // Uses the codec's name encoding so the name can be decoded with resolveClassName;
        // subclasses may override this.
        return ExternalizableCodec.encodeClassName(s);
    }

    public static String fontStyleName(int fontStyle) {
        switch (fontStyle) {
            case Font.BOLD: return "bold";
            case Font.ITALIC: return "italic";
            // Font.ITALIC + Font.BOLD is 3, the combined style; any unlisted value falls through
            // to "plain".
            case Font.ITALIC + Font.BOLD: return "bolditalic";
            case Font.PLAIN:
            default: return "plain";
        }
    }

    public static String alignmentName(byte alignment) {
        switch (alignment) {
            case 0: return "left";
            case 2: return "right";
            default: return "center";
        }
    }

    private static final long key = PackedValue.combine(8989026709617189753L,
        -3133227546968564627L, null).mix(57052053478072L);
}
