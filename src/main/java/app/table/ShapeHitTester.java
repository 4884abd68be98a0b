package app.table;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Single test over an edge, its path and its bounding box.
 */
public interface ShapeHitTester {
	boolean accepts(Edge2 edge, Edge me, GeneralPath path, Rectangle2D bbox, boolean ordered);
}
