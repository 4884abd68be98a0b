package app.layout.cost;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Penalty that will be assigned to potential nodes that will be routed through
 * from source to target port.
 */
class NodeCrossingPenalty extends PenaltyBase
{
	private static final double EPSILON = 1e-06;

	// the penalty value to assign to costs
	private double penalty;
	// the bounds of the current node
	private app.geom.BoundsRect bounds;
	// whether the associated strategy is enabled at all
	private boolean enabled;
	// nodes that are skipped when searching edges
	private app.util.Predicate nodeFilter;
	
	/**
	 * @see app.layout.cost.PenaltyBase#reset()
	 */
	protected void reset()
	{
		super.reset();
		this.bounds = null;
		this.nodeFilter = null;
	}
	
	/**
	 * @see app.layout.cost.PenaltyBase#setContext(app.layout.cost.RouteContext)
	 */
	protected void setContext( RouteContext context )
	{
		super.setContext( context );
		this.nodeFilter = context.getNodeFilter(); 		
	}
	
	/** Initializes penalty.
	 * @see PenaltyBase#initialize( LayoutNode )
	 */
	protected void initialize( LayoutNode node )
	{
		super.initialize( node );
		penalty = node.getSettings().getSettings().getNodeCrossingPenalty();
		// A zero or negative penalty disables this function. bounds then stays null, so nothing
		// that reads bounds may run while disabled.
		enabled = penalty > 0;
		if( enabled )
		{
			this.bounds = node.getRoutingArea().getBounds();
		}
	}

	/**
	 * Returns the penalty of the given routing step.
	 * 
	 * @param step
	 *            the current routing step
	 * @return the penalty if the given step crosses a node, else 0.
	 */
	protected double getPenalty( Route step )
	{
		double result = 0.0;
		if( enabled )
		{
			// The first step has no predecessor and never gets a penalty.
			if( step.getPrevious() != null )
			{
				NodeData current = step.getNode();
				List s = nodesAt(step.getPrevious().getNode());
				List t = nodesAt(current);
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
	void calcCosts( Route current, NodeData target,
		EdgeInfo[] edges, Segment[] segments, 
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
	private boolean crossesNode( Route step, NodeData target )
	{
		return crossesRoute( step, 
			nodesAt( step.getNode() ), 
			nodesAt( target ) );
	}
	
	/**
	 * @param step the routing step
	 * @param s the nodes at the start of the step
	 * @param t the nodes at the end of the step
	 * @return true if the given step will cross a node.
	 */
	private boolean crossesRoute( Route step, List s, List t )
	{
		// An unrouted entry means a crossing unless the step is relaxed and the entry either lies
		// in the bounds or hits a complex route.
		app.graph.Node unrouted = firstUnrouted(s, t);
		if( unrouted != null )
		{
			if( !step.isRelaxed()
			|| ( !inBounds( unrouted )
			     && !isSpecialNode( unrouted ) ))
			{
				return true;
			}
		}
		// Reached only if no unrouted entry forced a crossing. A routed entry counts only for a
		// relaxed step that is in bounds or special, and then only if isUnconstrained holds.
		app.graph.Node routed = firstRouted( s, t ); 
		if( routed != null )
		{
			if( !(step.isRelaxed()
			&& ( inBounds( routed ) 
			     || isSpecialNode(routed) )))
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
	 * @param step the step to start from
	 * @return true if both checks failed for some node on the way
	 */
	private boolean isUnconstrained( Route step )
	{
		boolean freeNorth = true;
		boolean freeWest = true;
		Route current = step;
		
		// Each flag stays false once cleared. The walk ends when both are false or the chain of
		// previous steps ends.
		while( ( freeNorth || freeWest ) && current != null )
		{
			freeNorth &= getNode().isNorthFree( 
				current.getNode() );
			freeWest &= getNode().isWestFree( 
				current.getNode() );
			current = current.getPrevious();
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
	private boolean inBounds( app.graph.Node node )
	{
		return intersectsBounds(bounds, node);
	}
	
	/**
	 * Returns true if the bounds of the given node hit one of the complex
	 * routes of the current edge.
	 * 
	 * @return
	 */
	private boolean isSpecialNode( app.graph.Node source )
	{
		EdgeSet edgeSet = getContext().getEdgeSet( getNode().getElement() );
		List complexRouted = edgeSet.getComplexRoutes(false);
		if (!complexRouted.isEmpty()) {
			app.geom.BoundsRect sourceBounds = getContext().getGraph().getBounds( source );
			for( Iterator it = complexRouted.iterator(); it.hasNext(); )
			{
				layout.SketchSegment otherSegment = (layout.SketchSegment)it.next();
				if( sourceBounds.intersectsPath( edgeSet.getPath( otherSegment, false ) ) )
				{
					return true;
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
	private boolean intersectsBounds( app.geom.BoundsRect bounds, app.graph.Node node )
	{
		app.geom.BoundsRect eb = getContext().getGraph().getBounds( node );
		// Growing the entry's bounds by EPSILON on each side makes mere touching count as
		// intersecting.
		app.geom.BoundsRect inflated = new app.geom.BoundsRect(
				eb.getX() - EPSILON, 
				eb.getY() - EPSILON,
				eb.getWidth() + 2 * EPSILON,
				eb.getHeight() + 2 * EPSILON );
		return inflated.intersects( bounds );
	}
	
	/**
	 * Returns the first unrouted node within the given sets or null.
	 * 
	 * @param source the first set we iterate
	 * @param target the second set we iterate
	 * @return not routed node or null
	 */
	private app.graph.Node firstUnrouted( List source, List target )
	{
		// Filtered entries are skipped. An entry missing from source is returned at once. One also
		// in source is returned only if source holds the source of the current node's edge.
		for( Iterator it = target.iterator(); it.hasNext(); )
		{
			app.graph.Node node = (app.graph.Node) it.next();
			if( nodeFilter.test( node ) ) continue;
			if( !source.contains( node ) )
			{
				return node;
			}
			if (!source.contains( 
				getNode().getElement().getSource() )) {
				continue;
			}
			return node;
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
	private app.graph.Node firstRouted( List source, List target )
	{
		for( Iterator it = source.iterator(); it.hasNext(); )
		{
			app.graph.Node node = (app.graph.Node) it.next();
			// Returns the first entry of source that is neither filtered nor contained in target.
			if( !(nodeFilter.test( node ) || target.contains( node ))) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Retrieves the nodes stored at the given node.
	 * 
	 * @param node
	 * @return
	 */
	private List nodesAt( NodeData node )
	{
		// Every node passed here needs a list under CELL_NODES, because the callers iterate it
		// without a null check.
		return ( List ) node.getData(PenaltyKeys.CELL_NODES);		
	}
}
