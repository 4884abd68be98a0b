/*
 * paint fills the given area with getColor, which falls back to the bound canvas's background
 * whenever no colour is set.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Fills the background with one colour: the set colour, or else the background colour of the
 * canvas it is bound to. A colour with alpha 0 leaves the background transparent.
 */
public class DefaultBackgroundRenderer implements BackgroundRenderer {
    private GraphCanvas canvas;
    private Color color;

    public DefaultBackgroundRenderer(GraphCanvas canvas) {
        this.canvas = canvas;
    }

    /** Binds the renderer to another canvas. */
    public void setCanvas(GraphCanvas canvas) {
        this.canvas = canvas;
    }

    public Color getColor() {
        // The fallback is read on each call, so it follows later changes to the canvas background;
        // setColor(null) returns to it.
        return color != null ? color : canvas.getBackground();
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void paint(Graphics2D g, int x, int y, int width, int height) {
        g.setColor(getColor());
        g.fillRect(x, y, width, height);
    }
}
