/*
 * What a bounds editor uses on a node: reading and setting its bounds, checking whether it is
 * editable, and scrolling it into view.
 */
package app.tree.model;

import app.geom.BoundsRect;

import java.awt.geom.Rectangle2D;

/**
 * The bounds of a node as an editor sees them: visible, preferred and settable, and scrolled
 * into view on request.
 */
public interface BoundsSupport
{
	void scrollIntoView(boolean enlarge);

	boolean isEditable();

	Rectangle2D getVisibleBounds();

	BoundsRect getPreferredBounds();

	void setBounds(BoundsRect bounds);
}
