/*
 * Single-method callback for background painting; the four ints bound the region to paint.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * Paints the background of a GraphCanvas, before the graph, in view coordinates.
 */
public interface BackgroundRenderer {
    void paint(Graphics2D g, int x, int y, int width, int height);
}
