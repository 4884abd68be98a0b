/*
 * Rectangle hit test for node realizers, with hit as an optional output point.
 */
package app.table;

import java.awt.geom.Point2D;

/**
 * Tests whether a rectangle meets a node realizer; on a hit it may set the hit point.
 */
public interface Tracker {
    boolean intersects(LayoutNode node, double x, double y, double w, double h, Point2D hit);
}
