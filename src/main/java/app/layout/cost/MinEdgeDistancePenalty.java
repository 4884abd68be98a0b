/*
 * Prices how well a route's spans keep the minimum edge distance at the cells they touch: each
 * span that fails the cell's block tester costs the configured penalty. getFixedCost stores on
 * each route the spans already used per cell, shared through a parent route. calcCosts reads those
 * spans back and fills per-target arrays of shift, bend, endpoint and far-side costs, and
 * computeCost then adds up the slots that fit each segment type. The arrays are only allocated in
 * setContext, so calcCosts must follow setContext after any reset.
 */
package app.layout.cost;

import app.graph.EdgeCursor;
import app.table.PackedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cost function that applies the minimum edge distance penalty to spans
 * that are not covered by the spans already in use at a node.
 */
class MinEdgeDistancePenalty extends PenaltyBase
{
	/**
	 * Switched from outside; when false, getFixedCost stores no spans and calcCosts reads none, so
	 * targets are judged by the blocked mask alone.
	 */
	private boolean enabled = true;
	private double penalty;
	private boolean active;
	private EdgeInfo[] spans;
	private double[] endpointCost;
	private double[] shiftCost;
	private double[] bendCost;
	private double[] otherSideCost;
	private boolean[] blocked;
	/**
	 * calcCosts sets this to 0, and each computeCost call takes the next slot, so the calls must
	 * come once per target, in target order.
	 */
	private int index;
	private ArrayList spanBuffer;
	private ArrayList spanCache;
	
	
	private ArrayList candidates;
	private int[] candidateIndex;
	private double[] sums;
	private double[] deltas;
	
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	protected void setContext(RouteContext context)
	{
		super.setContext(context);
		// Starting capacity. calcCosts grows the per-target arrays to max(length + 10, targets + 1),
		// one slot more than the targets for the route's own span: 15 arrays and 20 targets give 25.
		int k = 15;
		shiftCost = new double[k];
		endpointCost = new double[1];
		bendCost = new double[k];
		otherSideCost = new double[k];
		blocked = new boolean[k];
		spans = new EdgeInfo[1];
		spanBuffer = new ArrayList(k);
		
		candidates = new ArrayList(k);
		candidateIndex = new int[k];
		sums =  new double[k];
		deltas =  new double[k];
		spanCache = new ArrayList(k);
	}

	protected void initialize(LayoutNode node)
	{
		super.initialize(node);
		PenaltySettings settings = node.getSettings();
		penalty = settings.getSettings().getMinEdgeDistancePenalty();
		boolean hasGrid = getContext().getConfiguration().gridSettings() != null;
		// A grid alone can switch the penalty on even when the edge distance is zero.
		active = penalty > 0 && 
			(settings.getEdgeDistance() > 0 || hasGrid);
	}
	
	protected void reset()
	{
		super.reset();
		shiftCost = null;
		endpointCost = null;
		bendCost = null;
		otherSideCost = null;
		blocked = null;
		spans = null;
		spanBuffer = null;
		
		candidates = null;
		candidateIndex = null;
		sums = null;
		deltas = null;
		spanCache = null;
	}
	
	void calcCosts(Route before, NodeData b, EdgeInfo[] targetInfos, 
			Segment[] segments, double[] routeCosts, double[] cumulativeCosts)
	{
		if(!active || before.getSide() == null)
		{
			recordDelta("min edge dist penalty", 0, false);
			return;
		}
		
		// Growth keeps each array longer than the target count, e.g. 15 slots and 15 targets give
		// max(25, 16) = 25. blocked is cleared either way, so marks from the last call don't carry
		// over.
		if(bendCost.length <= targetInfos.length)
		{
			int k = Math.max(bendCost.length + 10, targetInfos.length + 1);
			bendCost = new double[k];
			otherSideCost = new double[k];
			blocked = new boolean[k];
			shiftCost = new double[k];
			
			candidates = new ArrayList(k);
			candidateIndex = new int[k];
			sums = new double[k];
			deltas = new double[k];
			
			if(RoutingFlags.OPTIMIZED)
				java.util.Arrays.fill(blocked, false);
		}
		else
			java.util.Arrays.fill(blocked, false);
		
		List spansBefore = null;
		List spansAtB = null;
		// spansByCell lives on the parent route set by getFixedCost: spansBefore holds the spans
		// already at this cell, spansAtB those at cell b.
		if(enabled && before.parent != null)
		{
			spansBefore = (List)before.parent.spansByCell.get(before.getNode());
			spansAtB = (List)before.parent.spansByCell.get(b);
		}
		
		NodeData a = before.getNode();
		byte type = segments[0].getType();
		if(type == 0 || type == 1)
		{
			markBlocked(before, b, targetInfos, segments, blocked);
			computeDeltas(before, targetInfos, segments, 
				blocked, shiftCost);
		}
		
		// endpointCost[0] tests the cell's own span, oriented like the first target, against the
		// spans already there, with no mask.
		if(type != 2)
		{
			spans[0] = spanOf(a, targetInfos[0].isHorizontal());
			computeSpanCosts(a, spans, spansBefore, null, 
					endpointCost);
		}
		
		// For type 3 the route's own span also counts as used at this cell; spanBuffer is reused
		// on every call.
		if(type == 3)
		{
			spanBuffer.clear();
			if(spansBefore != null)
				spanBuffer.addAll(spansBefore);
			spanBuffer.add(before.getInfo());
			spansBefore = spanBuffer;
		}
		
		computeSpanCosts(a, targetInfos, spansBefore, blocked, bendCost);
			
		computeSpanCosts(b, targetInfos, spansAtB, blocked, 
				otherSideCost);
		
		index = 0;
		
		super.calcCosts(before, b, targetInfos, 
			segments, routeCosts, cumulativeCosts);
	}
	
	/**
	 * The true entries count only for type-0 segments and only when the route is not a bypass;
	 * conflicts with false entries are ORed in for every target.
	 */
	private void markBlocked(Route before, NodeData b, EdgeInfo[] targetInfos, Segment[] segments, boolean[] blocked)
	{
		EdgeSet existing = getContext().getEdgeSet(getNode().getElement());
		if(!before.isBypass() && existing.getEntries(true).size() > 0)
			for(int i = 0; i < targetInfos.length; i++)
			{
				byte type = segments[i].getType();
				if(type == 0)
					blocked[i] = existing.getConflicts(
						existing.createEntry(before.getNode(), b, targetInfos[i], 
							true)).size() > 0;
			}
		
		if(existing.getEntries(false).size() <= 0)
			return;
				
 		for(int i = 0; i < targetInfos.length; i++)
		{ 
 			blocked[i] |= existing.getConflicts(
				existing.createEntry(before.getNode(), b, 
					targetInfos[i], false)).size() > 0;
		}
	}
	

	
	/**
	 * Shift cost applies only to straight targets that are narrower than the route's own span and
	 * not blocked. Walking back, each cell adds the candidate's penalty minus the own span's
	 * penalty. With penalty 5, an own span costing 5 and a candidate costing 0 give -5, a saving;
	 * all other targets keep 0.
	 */
	private void computeDeltas(Route route, 
			EdgeInfo[] targetInfos, Segment segments[], 
			boolean[] blocked, double[] costs)
	{
		candidates.clear();
		java.util.Arrays.fill(costs, 0);
		
		double d = route.getInfo().getSize();
		
		for(int i = 0; i < targetInfos.length; i++)
		{
			if(segments[i].getType() == 0 && d > targetInfos[i].getSize() && !blocked[i])
			{
				candidateIndex[candidates.size()] = i;
				candidates.add(targetInfos[i]);
			}
		}
		
		if(candidates.isEmpty())
			return;
		
		int k = candidates.size();
		
		int total = k + 1;
		java.util.Arrays.fill(sums, 0);
		// The candidates fill the first k slots and the route's own span the last, so deltas[k] is
		// the baseline.
		EdgeInfo[] candidateSpans = spansAt(total);
		
		for(int i = 0; i < k; i++)
			candidateSpans[i] = (EdgeInfo)candidates.get(i);
		candidateSpans[k] = route.getInfo();
		
		Route step = route;
		Segment seg;
		
		// walk back along the loop segments and accumulate the cost changes
		while((seg = step.getSegment()) != null)
		{
			java.util.Arrays.fill(deltas, 0);
			computeSpanCosts(seg.getNode(), candidateSpans, 
				step.spans, null, deltas);
			double currentCost = deltas[k];
			for(int i = 0; i < total; i++)
				sums[i] = sums[i] - currentCost + deltas[i];
			
			// The first segment that is not straight is still counted before the walk ends.
			if(seg.getType() != 0)
				break;
			
			step = step.getPrevious();
		}
		
		for(int i = 0; i < k; i++)
			costs[candidateIndex[i]] = sums[i];
	}
	

	
	protected double computeCost(Route before, NodeData b, EdgeInfo edge, 
		Segment seg, double routeCost)
	{
		double cost = 0;
		
		int j = index++;
		
		cost += otherSideCost[j];
		
		// Once the far-side cost alone exceeds the route cost passed in, the rest is skipped.
		if(cost > routeCost)
		{
			recordCost("min edge dist penalty", cost, false);
			return cost;
		}
			
		// Type 0 adds the shift delta, types 1 and 3 add bend plus endpoint, type 2 adds bend
		// only, and other types add nothing. E.g. penalty 5, type 1, far side 5, bend 5, endpoint
		// 0 gives 10.
		switch(seg.getType())
		{
			case 0:
			{
				cost += shiftCost[j];
				recordCost("min edge dist penalty", cost, false);
				return cost;
			}
			case 1:
			case 3:
			{
				cost += bendCost[j]+endpointCost[0];
				if(RoutingFlags.OPTIMIZED)
					break;
				recordCost("min edge dist penalty", cost, false);
				return cost;
			}
			case 2:
				break;
			default:
			{
				recordCost("min edge dist penalty", cost, false);
				return cost;
			}
		}
		
		cost += bendCost[j];
		if(!RoutingFlags.OPTIMIZED)
		{
			recordCost("min edge dist penalty", cost, false);
			return cost;
		}
		
		cost += shiftCost[j];
		recordCost("min edge dist penalty", cost, false);
		return cost;
	}
	
	
	protected void computeSpanCosts(NodeData a, 
			EdgeInfo[] spans, List existingSpans, 
			boolean[] blocked, double[] costs)
	{
		BlockTester blockTester = a.getBlockTester();
		final boolean[] keepsDistance;
		// Both tests return one flag per span, so costs must be at least as long as spans.
		if(existingSpans != null && !existingSpans.isEmpty())
			keepsDistance = blockTester.testSpans(spans, existingSpans);
		else
			keepsDistance = blockTester.testMasked(spans, blocked);
		// A span that keeps the distance costs 0, any other span the full penalty. The existing
		// spans are used if there are any, otherwise the mask is used.
		for(int i = 0; i < spans.length; i++)
			costs[i] = keepsDistance[i] ? 0 
				: penalty;
	}
	
	/**
	 * Always returns 0. Its work is to fill parent, spans and spansByCell on the route, and it
	 * needs a previous route whenever a segment exists.
	 */
	protected double getFixedCost(Route route)
	{
		if(!active || !enabled || route.getSegment() == null)
			return 0;
		
		byte type = route.getSegment().getType();
		
		// A segment of type 0 or 1 shares the previous route's parent and keeps only its own span
		// list; any other type makes the route its own parent, with a map copied from the old
		// parent's.
		if(type == 0
		|| type == 1)
		{
			route.parent = route.getPrevious().parent;
			route.spans = collectSpans(route.getSegment(), route.parent);
			if(!RoutingFlags.OPTIMIZED)
				return 0;
		}
		
		Route ancestor = route.getPrevious().parent;
		if(ancestor != null)
			route.spansByCell = new HashMap(ancestor.spansByCell);
		else 
			route.spansByCell = new HashMap();
		
		route.parent = route;
		
		Route ancestorItr = route;
		ancestorItr = ancestorItr.getPrevious();
		Segment seg;
		
		// Each route from the previous one back to the old parent stores its spans under its
		// segment's cell; a route without a segment also ends the walk.
		while(ancestorItr != ancestor)
		{
			seg = ancestorItr.getSegment();
			if(RoutingFlags.OPTIMIZED)
				return 0;
			if(seg == null)
				break;
			route.spansByCell.put(ancestorItr
				.getSegment().getNode(), 
				ancestorItr.spans);
			ancestorItr = ancestorItr.getPrevious();
		}
		
		// The own spans build on what the old parent's map held for this cell, not on the entries
		// just copied in.
		route.spans = collectSpans(route.getSegment(), ancestor);
		route.spansByCell.put(route.getSegment().getNode(), 
			route.spans);

		return 0;
	}
	
	
	
	
	/**
	 * Starts from the spans the given route maps to the segment's cell, or none if the route is
	 * null. Types other than 0 add the end span, and all but type 2 also the cell's own span: two
	 * earlier spans and type 1 give five.
	 */
	private ArrayList collectSpans(Segment seg, Route route)
	{
		byte type = seg.getType();
		
		ArrayList spansBefore = (ArrayList)(route != null 
			? route.spansByCell.get(seg.getNode()) : null);
		
		int oldSize = spansBefore != null 
			? spansBefore.size() : 0;
		int newSize = type == 0 ? 1 : 3;
		ArrayList collected = new ArrayList(oldSize + newSize);
		
		if(spansBefore != null)
			for(int i = 0; i < spansBefore.size(); i++)
				collected.add(spansBefore.get(i));
			
		collected.add(seg.getStartInfo());
		
		if(type != 0)
		{
			collected.add(seg.getEndInfo());
			if(type != 2)
				collected.add(spanOf(seg.getNode(), seg.getStartInfo().isHorizontal()));
		}
		return collected;
	}
	

	/**
	 * Clears parent, spans and spansByCell on the routes of the graph's paths.
	 */
	protected void release(LayoutNode node)
	{
		EdgeCursor c = getContext().getGraph().edges();
		while(c.isValid())
		{
			RoutePath path = getContext().getPath(c.current());
			if(path != null)
			{
				ArrayList routes = path.getRoutes();
				for(int j = 0; j < routes.size(); j++)
				{
					Route route = (Route)routes.get(j);
					route.spansByCell = null;
					route.spans = null;
					route.parent = null;
					if(RoutingFlags.OPTIMIZED)
						break;
				}
			}
			c.next();
			if(RoutingFlags.OPTIMIZED)
				break;
		}
	}
	
	private EdgeInfo spanOf(NodeData a, boolean horizontal)
	{
		return a.getSpan(horizontal ? Anchor.END : Anchor.START);
	}
	
	/**
	 * Arrays are cached by exact length and reused across calls, so old contents stay until they
	 * are overwritten.
	 */
	private EdgeInfo[] spansAt(int length)
	{
        int size = spanCache.size();
        while(size <= length)
        {
            spanCache.add(null);
            size++;
        }
        EdgeInfo[] cached = (EdgeInfo[])spanCache.get(length);
        if(cached == null)
        {
            cached = new EdgeInfo[length];
            spanCache.set(length, cached);
        }
        return cached;
	}
	
	private static final long key = PackedValue.combine(1741786336357525130L, -6446367737392435550L, null).resolve(275354089476426L);
}
