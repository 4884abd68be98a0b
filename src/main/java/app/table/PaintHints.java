/*
 * Holds constants only; the pair can be set on a Graphics2D as a single rendering hint.
 */
package app.table;

import java.awt.RenderingHints;

/**
 * The rendering hint that paints a node with all its details, however small
 * it is drawn: a paint detail threshold of 0.
 */
public final class PaintHints {

    public static final RenderingHints.Key HINT_KEY = GraphCanvas.PAINT_DETAIL_THRESHOLD;

    public static final Object HINT_VALUE = Double.valueOf(0.0);

    /**
     * The private constructor prevents instances.
     */
    private PaintHints() {
    }
}
