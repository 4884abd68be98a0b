/*
 * Callback that decides whether an edge, given its path and bounding box, is accepted.
 */
package app.table;

import app.graph.Edge;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public interface ShapeHitTester {
	boolean accepts(LayoutEdge realizer, Edge edge, GeneralPath path, Rectangle2D bbox, boolean ordered);
}
