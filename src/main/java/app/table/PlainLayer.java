package app.table;

import java.awt.Graphics2D;

/**
 * Layer that paints nothing; wrap returns a new PlainLayer around the given edge.
 */
final class PlainLayer extends AbstractLayer {
    PlainLayer() {
    }

    PlainLayer(LayoutEdge edge2) {
        super(edge2);
    }

    public LayoutEdge wrap(LayoutEdge edge2) {
        return new PlainLayer(edge2);
    }

    protected void paintLayer(Graphics2D graphics2D) {
    }
}
