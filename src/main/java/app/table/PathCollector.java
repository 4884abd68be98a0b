package app.table;

import app.graph.Element2;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Receives the path and bounds built for an edge and its LayoutEdge.
 */
public
interface PathCollector {
    public void collect (LayoutEdge realizer, Element2 edge, GeneralPath path, Rectangle2D bounds);

}
