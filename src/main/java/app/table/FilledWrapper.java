/*
 * Both paint methods forward every argument unchanged to the wrapped LinkDispatcher, which does
 * all the drawing.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * A label painter that paints box and content with another painter; being an AbstractLabelPainter
 * it places and turns the label itself (see AbstractLabelPainter.filledWrapper).
 */
final class FilledWrapper extends AbstractLabelPainter {
    /**
     * Final and set once, so a wrapper never changes its delegate.
     */
    private final LinkDispatcher delegate;

    FilledWrapper(LinkDispatcher delegate) {
        this.delegate = delegate;
    }

    public void paintShape(Label label, Graphics2D g, double x, double y, double w, double h) {
        delegate.paintShape(label, g, x, y, w, h);
    }

    public void paint(Label label, Graphics2D g, double x, double y, double w, double h) {
        delegate.paint(label, g, x, y, w, h);
    }
}
