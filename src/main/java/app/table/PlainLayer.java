/*
 * Layer that paints nothing: paintLayer is empty, and wrap puts the given edge inside a new
 * PlainLayer.
 */
package app.table;

import java.awt.Graphics2D;

final class PlainLayer extends AbstractLayer {
    PlainLayer() {
    }

    PlainLayer(LayoutEdge edge) {
        super(edge);
    }

    public LayoutEdge wrap(LayoutEdge edge) {
        return new PlainLayer(edge);
    }

    protected void paintLayer(Graphics2D graphics2D) {
    }
}
