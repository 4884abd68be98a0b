package app.table;

import app.graph.Edge;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Receives the path and bounds built for an edge and its LayoutEdge.
 */
public
interface PathCollector {
    public void collect (LayoutEdge realizer, Edge edge, GeneralPath path, Rectangle2D bounds);

}
