/*
 * Wraps a layout node for bounds editing. It reads the current bounds from the realizer and
 * remembers the last bounds applied as a target. It stores four overflow amounts, which package
 * code sets through static accessors, and holds three provider slots. boundsOf builds one with a
 * provider for the view, where the visible area is the view's world rectangle and refresh scrolls
 * by the overflows, then hands it to NodeBoundsHandler. The static accessors are how package
 * classes read the state without public getters.
 */
package app.tree.model;

import app.geom.BoundsRect;
import app.graph.Node;
import app.layout.GroupNode;
import app.table.GraphCanvas;
import app.table.LayoutNode;

import java.awt.geom.Rectangle2D;

/**
 * A node's realizer as an editor of its bounds sees it: the current bounds (those of the
 * realizer), the target bounds last applied, the amounts by which it overflows the visible area,
 * and the providers that give its visible and preferred bounds and scroll it into view.
 */
public class NodeRealizer
{
	private final LayoutNode realizer;
	/**
	 * Null until applyBounds runs; until then the target getters fall back to the current bounds.
	 */
	private BoundsRect target;
	private boolean adjusting;
	private boolean enlarged;
	/**
	 * Set through the static setters and read by the refresh of the provider built in boundsOf.
	 */
	private double rightOverflow;
	private double topOverflow;
	private double bottomOverflow;
	private double leftOverflow;
	private final ProviderRef scroll = new ProviderRef();
	private final ProviderRef bounds = new ProviderRef();
	private final ProviderRef preferred = new ProviderRef();

	public NodeRealizer(LayoutNode realizer)
	{
		this.realizer = realizer;
	}

	/**
	 * The bounds support of the node in the view: its visible and preferred bounds are its
	 * bounds, and scrolling it into view moves the view's visible area by its overflows.
	 */
	public static BoundsSupport boundsOf(final GraphCanvas view, Node node)
	{
		// A new NodeRealizer is made on each call, so overflows and target bounds never carry over
		// from one call to the next.
		NodeRealizer owner = new NodeRealizer(view.getGraph().getLayoutNode(node));
		BoundsProvider provider = new BoundsProvider() {
			public Rectangle2D visibleBoundsOf(NodeRealizer nr)
			{
				// The view's visible area in world coordinates: it starts at the world point under
				// pixel (0, 0) and its size is the pixel size divided by the zoom. For example,
				// 800 pixels wide at zoom 2 covers 400 world units.
				return new Rectangle2D.Double(view.toWorldX(0), view.toWorldY(0),
						view.getWidth() / view.getZoom(), view.getHeight() / view.getZoom());
			}

			public BoundsRect preferredBoundsOf(NodeRealizer nr)
			{
				// The preferred bounds are just the realizer's current bounds.
				return new BoundsRect(getX(nr), getY(nr), getWidth(nr), getHeight(nr));
			}

			public void refresh(NodeRealizer nr)
			{
				// the left and top overflows win when the node is larger than the view
				double dx = nr.leftOverflow > 0 ? -nr.leftOverflow : nr.rightOverflow;
				double dy = nr.topOverflow > 0 ? -nr.topOverflow : nr.bottomOverflow;
				view.setViewOffset(view.toWorldX(0) + dx, view.toWorldY(0) + dy);
			}
		};
		// The same provider fills the scroll and preferred slots; the bounds slot stays null.
		owner.scroll.value = provider;
		owner.preferred.value = provider;
		return new NodeBoundsHandler(owner);
	}

	/** The graph node, or null when the realizer is not bound to one. */
	public Node getNode()
	{
		return realizer.getNode();
	}

	public boolean isLocked()
	{
		// Only a locked GroupNode counts as locked; any other realizer never does.
		return realizer instanceof GroupNode && ((GroupNode) realizer).isLocked();
	}

	/** Whether the realizer is bound to a node, so its bounds can be edited. */
	public boolean isEnabled()
	{
		return realizer.getNode() != null;
	}

	/** Writes the current bounds into the rectangle. */
	public void fillBounds(Rectangle2D r)
	{
		r.setRect(realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight());
	}

	/** Gives the realizer the bounds, which become the target bounds. */
	public void applyBounds(BoundsRect b)
	{
		// adjusting is true only while the bounds are being set, so code reacting to the
		// realizer's changes can tell, through isAdjusting, that they come from here.
		adjusting = true;
		// The target is a copy, so later changes to the caller's BoundsRect do not move it.
		target = new BoundsRect(b.x, b.y, b.width, b.height);
		// The location is set before the size, as two separate calls on the realizer.
		realizer.setLocation(b.x, b.y);
		realizer.setSize(b.width, b.height);
		adjusting = false;
	}

	/** Whether the bounds are being applied right now. */
	static boolean isAdjusting(NodeRealizer nr)
	{
		return nr.adjusting;
	}

	static void setEnlarged(NodeRealizer nr, boolean enlarged)
	{
		nr.enlarged = enlarged;
	}

	static ProviderRef scrollProvider(NodeRealizer nr)
	{
		return nr.scroll;
	}

	static ProviderRef boundsProvider(NodeRealizer nr)
	{
		return nr.bounds;
	}

	static ProviderRef preferredProvider(NodeRealizer nr)
	{
		return nr.preferred;
	}

	static double getX(NodeRealizer nr)
	{
		return nr.realizer.getX();
	}

	static double getY(NodeRealizer nr)
	{
		return nr.realizer.getY();
	}

	static double getWidth(NodeRealizer nr)
	{
		return nr.realizer.getWidth();
	}

	static double getHeight(NodeRealizer nr)
	{
		return nr.realizer.getHeight();
	}

	static double getTargetX(NodeRealizer nr)
	{
		// Each target getter returns the target value after applyBounds, and the realizer's
		// current value before it.
		return nr.target != null ? nr.target.x : getX(nr);
	}

	static double getTargetY(NodeRealizer nr)
	{
		return nr.target != null ? nr.target.y : getY(nr);
	}

	static double getTargetWidth(NodeRealizer nr)
	{
		return nr.target != null ? nr.target.width : getWidth(nr);
	}

	static double getTargetHeight(NodeRealizer nr)
	{
		return nr.target != null ? nr.target.height : getHeight(nr);
	}

	static void setRightOverflow(NodeRealizer nr, double value)
	{
		nr.rightOverflow = value;
	}

	static void setTopOverflow(NodeRealizer nr, double value)
	{
		nr.topOverflow = value;
	}

	static void setBottomOverflow(NodeRealizer nr, double value)
	{
		nr.bottomOverflow = value;
	}

	static void setLeftOverflow(NodeRealizer nr, double value)
	{
		nr.leftOverflow = value;
	}

	/** Holds a provider; its value may be null. */
	static class ProviderRef
	{
		BoundsProvider value;
	}
}
