/*
 * Supplies the visible and preferred bounds of a NodeRealizer, and refreshes the display after its
 * overflows change.
 */
package app.tree.model;

import app.geom.BoundsRect;

import java.awt.geom.Rectangle2D;

/**
 * Gives the bounds of a node that a view shows or prefers, and shows a node anew after its
 * overflows were set.
 */
public interface BoundsProvider
{
	Rectangle2D visibleBoundsOf(NodeRealizer node);

	BoundsRect preferredBoundsOf(NodeRealizer node);

	void refresh(NodeRealizer node);
}
