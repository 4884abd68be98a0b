/*
 * Edge realizer base whose paint draws the ordinary edge first and then the subclass's layer, so
 * the layer always lies on top. wrap gives a layer of the same kind for another edge.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * An edge realizer that paints an extra layer over the edge; wrap makes a layer of the same kind
 * for another edge realizer.
 */
abstract class AbstractLayer extends LayoutEdge {
    AbstractLayer() {
    }

    AbstractLayer(LayoutEdge edge) {
        super(edge);
    }

    public abstract LayoutEdge wrap(LayoutEdge edge);

    protected abstract void paintLayer(Graphics2D g);

    public void paint(Graphics2D g) {
        super.paint(g);
        paintLayer(g);
    }
}
