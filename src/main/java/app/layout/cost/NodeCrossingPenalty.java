package app.layout.cost;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Penalty that will be assigned to potential nodes that will be routed through
 * from source to target port.
 */
class NodeCrossingPenalty extends CostFunction
{
	private static final double EPSILON = 1e-06;

	// the penalty value to assign to costs
	private double penalty;
	// the bounds of the current node
	private a.h.w bounds;
	// whether the associated strategy is enabled at all
	private boolean enabled;
	// nodes that are skipped when searching edges
	private a.j.g.z edgeSet;
	
	/**
	 * @see app.layout.cost.CostFunction#reset()
	 */
	protected void reset()
	{
		super.reset();
		this.bounds = null;
		this.edgeSet = null;
	}
	
	/**
	 * @see app.layout.cost.CostFunction#setContext(app.layout.cost.RouteContext)
	 */
	protected void setContext( RouteContext context )
	{
		super.setContext( context );
		this.edgeSet = context.getNodeFilter(); 		
	}
	
	/** Initializes penalty.
	 * @see CostFunction#initialize( LayoutNode )
	 */
	protected void initialize( LayoutNode node )
	{
		super.initialize( node );
		penalty = node.getConfiguration().getPenaltySettings().getNodeCrossingPenalty();
		// A zero or negative penalty disables this function. bounds then stays null, so nothing
		// that reads bounds may run while disabled.
		enabled = penalty > 0;
		if( enabled )
		{
			this.bounds = node.getRegion().getBounds();
		}
	}

	/**
	 * Returns the penalty of the given routing step.
	 * 
	 * @param step
	 *            the current routing step
	 * @return the penalty if the given step crosses a node, else 0.
	 */
	protected double getPenalty( RouteStep step )
	{
		double result = 0.0;
		if( enabled )
		{
			// The first step has no predecessor and never gets a penalty.
			if( step.getPrevious() != null )
			{
				NodeData current = step.getNode();
				List s = getNodeEdges(step.getPrevious().getNode());
				List t = getNodeEdges(current);
				if( crossesRoute( step.getPrevious(), s, t ))
				{
					result += penalty;
				}	
			}
		}
		return result;
	}
	
	/**
	 * Punish crossing of nodes
	 */
	void calcCosts( RouteStep current, NodeData target,
		EdgeInfo[] neighborhood, Segment[] board, 
		double[] values, double[] deltas )
	{
		if( enabled )
		{
			double extra = 0.0;
			if( crossesNode(current, target) )
			{
				extra += penalty;
			}
			// values is overwritten only when there is a penalty; otherwise it keeps its contents.
			if(extra > 0)
			{
				Arrays.fill( values, extra);
			}
			// The delta is recorded even when it is 0.
			recordDelta( "punish node crossing", extra, false );
		}
		else
		{
			recordDelta( "punish node crossing", 0.0, false );
		}
	}
	
	/** Returns true if at the current position a node will be crossed if 
	 * proceed to given target.
	 */
	private boolean crossesNode( RouteStep step, NodeData target )
	{
		return crossesRoute( step, 
			getNodeEdges( step.getNode() ), 
			getNodeEdges( target ) );
	}
	
	/**
	 * @param step the routing step
	 * @param s the nodes at the start of the step
	 * @param t the nodes at the end of the step
	 * @return true if the given step will cross a node.
	 */
	private boolean crossesRoute( RouteStep step, List s, List t )
	{
		// An unrouted entry means a crossing unless the step is relaxed and the entry either lies
		// in the bounds or hits a complex route.
		a.f.q unrouted = firstUnrouted(s, t);
		if( unrouted != null )
		{
			if( !step.isRelaxed()
			|| ( !inBounds( unrouted )
			     && !isSpecialEdge( unrouted ) ))
			{
				return true;
			}
		}
		// Reached only if no unrouted entry forced a crossing. A routed entry counts only for a
		// relaxed step that is in bounds or special, and then only if isUnconstrained holds.
		a.f.q routed = firstRouted( s, t ); 
		if( routed != null )
		{
			if( !(step.isRelaxed()
			&& ( inBounds( routed ) 
			     || isSpecialEdge(routed) )))
			{
				return false;
			}
			else
			{
				return isUnconstrained(step);
			}
		}
		return false;
	}

	/**
	 * Walks back from the given step while one of the two checks still holds
	 * for every visited node.
	 * 
	 * @param incident the step to start from
	 * @return true if both checks failed for some node on the way
	 */
	private boolean isUnconstrained( RouteStep incident )
	{
		boolean isDebug = Settings.debug;

		boolean freeNorth = true;
		boolean freeWest = true;
		RouteStep current = incident;
		
		// Each flag stays false once cleared. The walk ends when both are false or the chain of
		// previous steps ends.
		while( ( freeNorth || freeWest ) && current != null )
		{
			freeNorth &= getNode().isNorthFree( 
				current.getNode() );
			freeWest &= getNode().isWestFree( 
				current.getNode() );
			current = current.getPrevious();
			if (isDebug) {
				break;
			}
		}
		// True when some visited node is not north-free and some node, possibly another, is not
		// west-free.
		return !freeNorth && !freeWest;
	}
	
	/**
	 * Returns true if the given node intersects the bounds of this
	 * instance.
	 * 
	 * @return
	 */
	private boolean inBounds( a.f.q edge )
	{
		return intersectsBounds(bounds, edge);
	}
	
	/**
	 * Returns true if the bounds of the given node hit one of the complex
	 * routes of the current edge.
	 * 
	 * @return
	 */
	private boolean isSpecialEdge( a.f.q source )
	{
		boolean isDebug = Settings.debug;

		EdgeSet edgeSet = getContext().getEdgeSet( getNode().getEdge() );
		List complexRouted = edgeSet.getComplexRoutes(false);
		if (!complexRouted.isEmpty()) {
			a.h.w sourceBounds = getContext().getGraph().k( source );
			for( Iterator it = complexRouted.iterator(); it.hasNext(); )
			{
				a.j.ag otherRoute = (a.j.ag)it.next();
				if( sourceBounds.a( edgeSet.getRouteBounds( otherRoute, false ) ) )
				{
					return true;
				}
				if (isDebug) {
					break;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true if the given node and <code>bounds</code> intersect.
	 * 
	 * @return
	 */
	private boolean intersectsBounds( a.h.w bounds, a.f.q edge )
	{
		a.h.w eb = getContext().getGraph().k( edge );
		// Growing the entry's bounds by EPSILON on each side makes mere touching count as
		// intersecting.
		a.h.w inflated = new a.h.w(
				eb.c() - EPSILON, 
				eb.d() - EPSILON,
				eb.b() + 2 * EPSILON,
				eb.a_4() + 2 * EPSILON );
		return inflated.b( bounds );
	}
	
	/**
	 * Returns the first unrouted node within the given sets or null.
	 * 
	 * @param source the first set we iterate
	 * @param target the second set we iterate
	 * @return not routed node or null
	 */
	private a.f.q firstUnrouted( List source, List target )
	{
		// Filtered entries are skipped. An entry missing from source is returned at once. One also
		// in source is returned only if source holds c() of the current node's edge.
		for( Iterator it = target.iterator(); it.hasNext(); )
		{
			a.f.q edge = (a.f.q) it.next();
			if( edgeSet.f( edge ) ) continue;
			if( !source.contains( edge ) )
			{
				return edge;
			}
			if (!source.contains( 
				getNode().getEdge().c() )) {
				continue;
			}
			return edge;
		}
		return null;
	}
	
	/**
	 * Returns the first routed node within the given sets or null.
	 * 
	 * @param source the first set we iterate
	 * @param target the second set we iterate
	 * @return routed node or null
	 */
	private a.f.q firstRouted( List source, List target )
	{
		boolean isDebug = Settings.debug;

		for( Iterator it = source.iterator(); it.hasNext(); )
		{
			a.f.q edge = (a.f.q) it.next();
			// Returns the first entry of source that is neither filtered nor contained in target.
			if( !(edgeSet.f( edge ) || target.contains( edge ))) {
				return edge;
			}
			if (isDebug) {
				break;
			}
		}
		return null;
	}

	/**
	 * Retrieves the a.f.q objects stored at the given node.
	 * 
	 * @param node
	 * @return
	 */
	private List getNodeEdges( NodeData node )
	{
		// Every node passed here needs a list under NODE_EDGES, because the callers iterate it
		// without a null check.
		return ( List ) node.getData(PenaltyKeys.NODE_EDGES);		
	}
}
