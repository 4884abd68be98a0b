/*
 * Supplies a node realizer's visible and preferred bounds, taking them from its providers when
 * these are set. When the node is enlarged, it also records how far the node overshoots the
 * visible area on each side. The overflow amounts and the enlarged flag are written into the
 * realizer through NodeRealizer's static accessors, and the scroll provider is then asked to
 * refresh.
 */
package app.tree.model;

import app.geom.BoundsRect;
import app.graph.Node;

import java.awt.geom.Rectangle2D;

final class NodeBoundsHandler implements BoundsSupport
{
	final NodeRealizer owner;

	public NodeBoundsHandler(NodeRealizer owner)
	{
		this.owner = owner;
	}

	public void scrollIntoView(boolean enlarge)
	{
		// Each of these cases only records the flag and leaves the overflow values as they were; a
		// node with no graph adapter, or whose state is not open, counts as offscreen.
		if (NodeRealizer.isAdjusting(owner) || !enlarge || owner.isLocked() || isOffscreen()) {
			NodeRealizer.setEnlarged(owner, enlarge);
			return;
		}

		BoundsProvider p = NodeRealizer.scrollProvider(owner).value;
		Rectangle2D visible          = p.visibleBoundsOf(owner);
		double          visibleMaxX   = visible.getX() + visible.getWidth();
		double          visibleMaxY = visible.getY() + visible.getHeight();

		// Each side tests the current position against the visible edge but sizes the overflow
		// from the target position: with visible x 0 and width 100, a current x of 90 and width of
		// 20 overflows, and a target x of 95 with width 20 gives 15.
		double rightDiff   = NodeRealizer.getX(owner) + NodeRealizer.getWidth(owner) > visibleMaxX ? NodeRealizer.getTargetX(owner) + NodeRealizer.getTargetWidth(owner) - visibleMaxX : 0;
		NodeRealizer.setRightOverflow(owner, rightDiff);
		double topDiff  = NodeRealizer.getY(owner) < visible.getY() ? visible.getY() - NodeRealizer.getTargetY(owner) : 0;
		NodeRealizer.setTopOverflow(owner, topDiff);
		double bottomDiff = NodeRealizer.getY(owner) + NodeRealizer.getHeight(owner) > visibleMaxY ? NodeRealizer.getTargetY(owner) + NodeRealizer.getTargetHeight(owner) - visibleMaxY : 0;
		NodeRealizer.setBottomOverflow(owner, bottomDiff);
		double leftDiff  = NodeRealizer.getX(owner) < visible.getX() ? visible.getX() - NodeRealizer.getTargetX(owner) : 0;
		NodeRealizer.setLeftOverflow(owner, leftDiff);

		NodeRealizer.setEnlarged(owner, enlarge);
		p.refresh(owner);
	}

	public boolean isEditable()
	{
		return owner.isEnabled() && !owner.isLocked();
	}

	public Rectangle2D getVisibleBounds()
	{
		BoundsProvider provider = NodeRealizer.boundsProvider(owner).value;
		if (provider != null)
			return provider.visibleBoundsOf(owner);

		// The rectangle starts empty, with a negative size, before fillBounds writes into it.
		Rectangle2D.Double bounds = new Rectangle2D.Double(0,0,-1,-1);
		owner.fillBounds(bounds);
		return bounds;
	}

	public BoundsRect getPreferredBounds()
	{
		BoundsProvider provider = NodeRealizer.preferredProvider(owner).value;
		if (provider != null)
			return provider.preferredBoundsOf(owner);

		return new BoundsRect(0.0, 0.0, 0.0, 0.0);
	}

	public void setBounds(BoundsRect bounds)
	{
		owner.applyBounds(bounds);
	}

	private boolean isOffscreen()
	{
		Node node = owner.getNode();
		if (node == null)
			return true;
		GraphAdapter adapter  = getAdapter();

		return adapter == null || !adapter.getState(node).isOpen();
	}

	private GraphAdapter getAdapter()
	{
		Node node = owner.getNode();
		if (node == null)
			return null;
		return GraphAdapter.forGraph(node.getGraph());
	}
}
