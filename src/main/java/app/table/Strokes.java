/*
 * A BasicStroke that remembers a style byte. The public constructor always records CUSTOM. create
 * builds the standard styles with square caps, miter joins and dash lengths that grow with the
 * width, and maps any unknown style to LINE.
 */
package app.table;

import java.awt.BasicStroke;

/**
 * A line stroke with a style: 0 line, 1 dashed, 2 dotted, 3 dashed-dotted, 127 custom (any other
 * BasicStroke settings).
 */
public class Strokes extends BasicStroke {
    public static final byte LINE = 0;
    public static final byte DASHED = 1;
    public static final byte DOTTED = 2;
    public static final byte DASHED_DOTTED = 3;
    public static final byte CUSTOM = 127;

    /** A plain line of width 1. */
    public static final Strokes DEFAULT = create(1, LINE);
    /** The dotted line of connector guides. */
    public static final Strokes CONNECTOR = create(1, DOTTED);

    private final byte style;

    public Strokes(float width, int cap, int join, float miterLimit, float[] dash, float dashPhase) {
        super(width, cap, join, miterLimit, dash, dashPhase);
        this.style = CUSTOM;
    }

    private Strokes(float width, byte style, float[] dash) {
        super(width, CAP_SQUARE, JOIN_MITER, 10f, dash, 0f);
        this.style = style;
    }

    /** A stroke of the width and style; the dashes scale with the width. */
    public static Strokes create(int width, byte style) {
        // The dash lengths use a width of at least 1, so a width of 0 or less still gets visible
        // dashes; the stroke itself keeps the given width.
        float w = Math.max(1, width);
        float[] dash;
        switch (style) {
            case DASHED:
                // For example, width 2 gives dashes of 12 on and 8 off.
                dash = new float[] {6 * w, 4 * w};
                break;
            case DOTTED:
                dash = new float[] {w, 2 * w};
                break;
            case DASHED_DOTTED:
                dash = new float[] {6 * w, 2 * w, w, 2 * w};
                break;
            default:
                dash = null;
                // Unknown styles, CUSTOM included, become a solid LINE stroke.
                style = LINE;
        }
        return new Strokes(width, style, dash);
    }

    public byte getStyle() {
        return style;
    }
}
