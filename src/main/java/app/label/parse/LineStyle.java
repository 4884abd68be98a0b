/*
 * Maps a style byte to its name by indexing NAMES, and a name back to its byte by linear search. A
 * byte outside 0 to 3 is written as "line", so it reads back as 0.
 */
package app.label.parse;

/**
 * Names of line styles (Strokes.getStyle()).
 */
public class LineStyle {
    private static final String[] NAMES = {"line", "dashed", "dotted", "dashed_dotted"};

    public static String styleName(byte style) {
        return style >= 0 && style < NAMES.length ? NAMES[style] : NAMES[0];
    }

    /** The style of a name written by styleName; 0 (a plain line) for other names. */
    public static byte styleOf(String name) {
        for (byte i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
