package app.table;

import java.awt.Graphics2D;

/**
 * Layer that paints nothing; wrap returns a new PlainLayer around the given edge.
 */
final class PlainLayer extends AbstractLayer {
    PlainLayer() {
    }

    PlainLayer(Edge2 edge2) {
        super(edge2);
    }

    public Edge2 wrap(Edge2 edge2) {
        return new PlainLayer(edge2);
    }

    protected void paintLayer(Graphics2D graphics2D) {
    }
}
