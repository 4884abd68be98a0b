/*
 * Converts colours to and from hex text, with the alpha byte written last and only when it is not
 * 255.
 */
package app.label;

import java.awt.Color;

/**
 * Colours as text: "#rrggbb", or "#rrggbbaa" when the colour is not opaque.
 */
public class ColorParser {

    public static String format(Color c) {
        // The mask drops the alpha byte of getRGB, leaving six hex digits for red, green and blue.
        String s = String.format("#%06X", c.getRGB() & 0xFFFFFF);
        return c.getAlpha() == 255 ? s : s + String.format("%02X", c.getAlpha());
    }

    public static Color parseColor(String s) {
        long v = Long.parseLong(s.substring(1), 16);
        // With eight digits, the trailing alpha byte moves to the top, as Color's ARGB constructor
        // expects. For "#FF000080", v >> 8 gives 0xFF0000 and the alpha 0x80 goes above it.
        return s.length() > 7 ? new Color((int) (v >> 8 | (v & 0xFF) << 24), true) : new Color((int) v);
    }
}
