package app.layout.cost;

import app.geom.BoundsRect;
import app.graph.Node;
import layout.Bounds;
import app.layout.Side;
import app.table.PackedValue;

import java.util.List;

/**
 * Cost function that penalizes bends that come too close to the
 * nodes listed for a cell.
 */
class BendNodeDistancePenalty extends PenaltyBase
{
	private double penalty;
	private boolean enabled;
	private List nodes;
	private BoundsRect bounds;
	
	protected void reset()
	{
		super.reset();
		nodes = null;
		bounds = null;
	}

	protected void initialize(LayoutNode node)
	{
		super.initialize(node);
		penalty = node.getSettings().getSettings().getBendNodeDistancePenalty();
		// A penalty of zero or less turns the function off, and calcCosts then only records a
		// skipped cost.
		enabled = penalty > 0;
		bounds = node.getRoutingArea().getBounds();
	}
	
	void calcCosts(Route before, NodeData b, EdgeInfo[] targetInfos, 
			Segment[] segments, double[] routeCosts, double[] cumulativeCosts)
	{
		if(!enabled)
		{
			recordDelta("punish bends in node to edge distance", 0, false);
			return;
		}
		
		// Kept in a field so that computeCost, which super.calcCosts calls, checks the same nodes
		// of the route's cell.
		nodes = nodesNear(before.getNode());
		if(nodes.isEmpty())
		{
			recordDelta("punish bends in node to edge distance", 0, false);
			if(!RoutingFlags.OPTIMIZED)
				return;
		}
		
		super.calcCosts(before, b, targetInfos, segments, routeCosts, 
				cumulativeCosts);
	}
	
	/**
	 * Types 0 and 4 cost nothing and type 1 always costs the full penalty. Type 3 costs the
	 * penalty if any listed node is blocked or not crossed. Other types also need the segment not
	 * to be blocked by that node.
	 */
	protected double computeCost(Route before, NodeData b, EdgeInfo edge, 
			Segment seg, double routeCost)
	{
		double cost = 0;
		byte type = seg.getType();
		if(type == 4 || type == 0)
		{
			cost = 0;
			recordCost("punish bends in node to edge distance", cost, false);
			return cost;
		}
		
		if(type == 1)
		{
			cost = penalty;
			if(!RoutingFlags.OPTIMIZED)
			{
				recordCost("punish bends in node to edge distance", cost, false);
				return cost;
			}
		}
		
		if(type == 3)
		{
			for(Node n: (List<Node>)nodes)
				if(isBlocked(n) || !crossesNode(before.getInfo(), 
						before.getSide(), n))
				{
					cost = penalty;
					if(!RoutingFlags.OPTIMIZED)
						break;			
				}
			recordCost("punish bends in node to edge distance", cost, false);
			return cost;
		}
		
		// Precedence matters here: the condition is isBlocked(n) || (!crossesNode(...) &&
		// !isBlocked(seg, n)).
		for(Node n: (List<Node>)nodes)
			if(isBlocked(n) || !crossesNode(before.getInfo(), 
					before.getSide(), n) && !isBlocked(seg, n))
			{
				cost = penalty;
				if(!RoutingFlags.OPTIMIZED)
					break;			
			}
		recordCost("punish bends in node to edge distance", cost, false);
		return cost;
	}
	
	private boolean crossesNode(EdgeInfo bend, Side bendSide, Node n)
	{
		EdgeInfo nearLine = edgeSpan(n, bendSide, true);
		// The bend must lie at or past the node's near line (swap true) and overlap the node's
		// extent.
		return isBeyond(nearLine, bend, bendSide) 
				&& bend.intersects(nearLine);
	}
	
	private boolean isBeyond(EdgeInfo a, EdgeInfo b, Side sideOf)
	{
		// The 1e-06 tolerance makes equal positions count as beyond. With BOTTOM, a = 10 and b =
		// 10.0000005 gives true.
		return (sideOf == Side.BOTTOM || sideOf == Side.RIGHT) 
			? a.getPosition() > b.getPosition() - 1e-06 : a.getPosition() 
			< b.getPosition() + 1e-06;
	}
	
	/**
	 * The node is tested against the segment's start span first and then against its end span.
	 */
	private boolean isBlocked(Segment seg, Node n)
	{
		Side oneSide = seg.getStartSide();
		EdgeInfo oneSpan = edgeSpan(n, oneSide, false);
		if(isBeyond(seg.getStartInfo(), oneSpan, oneSide))
			return false; // node is on far side
		if(seg.getStartInfo().overlaps(oneSpan, 1e-06))
			return true; // node overlaps the segment's first span
		Side otherSide = seg.getEndSide();
		EdgeInfo otherSpan = edgeSpan(n, otherSide, false);
		return isBeyond(seg.getEndInfo(), otherSpan, otherSide);
	}
	
	private EdgeInfo edgeSpan(Node n, Side side, boolean swap)
	{
		// BOTTOM with swap false gives the horizontal line y + height from x to x + width. Swap
		// picks the opposite side. Any side other than BOTTOM, TOP or RIGHT is treated as LEFT.
		Bounds b = getContext().getGraph().getBounds(n);
		if(side.equals(Side.BOTTOM))
			return new EdgeInfo(b.getX(), b.getX() + b.getWidth(), 
				b.getY() + (swap ? 0 : b.getHeight()), true);
		if(side.equals(Side.TOP))
			return new EdgeInfo(b.getX(), b.getX() + b.getWidth(), 
				b.getY() + (swap ? b.getHeight() : 0), true);
		if(side.equals(Side.RIGHT))
			return new EdgeInfo(b.getY(), b.getY() + b.getHeight(), 
				b.getX() + (swap ? 0 : b.getWidth()), false);
		return new EdgeInfo(b.getY(), b.getY() + b.getHeight(), 
				b.getX() + (swap ? b.getWidth() : 0), false);
	}
	
	private boolean isBlocked(Node n)
	{
		return overlapsNodeBounds(bounds, n);
	}
	
	private boolean overlapsNodeBounds(BoundsRect nodeBounds, Node n)
	{
		BoundsRect box = getContext().getGraph().getBounds(n);
		// The box grows by 1e-06 on every side so that merely touching counts as intersecting. x =
		// 5 with width 10 becomes 4.999999 to 15.000001.
		box = new BoundsRect(box.getX() - 1e-06, 
			box.getY() - 1e-06, 
			box.getWidth() + 2e-06, 
			box.getHeight() + 2e-06);
		return box.intersects(nodeBounds);
	}
	
	private static List nodesNear(NodeData a)
	{
		return (List)a.getData(PenaltyKeys.NEAR_NODES);
	}
	
	private static final long key = PackedValue.combine(-7882679452175298450l, 2935805072373323219l, null).resolve(219216299022827L);  
}
