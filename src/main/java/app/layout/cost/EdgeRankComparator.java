package app.layout.cost;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Compares two edges by their complexity.
 * 
 */
class EdgeRankComparator implements Comparator
{
	// Constants:
	private static final int LOW_LENGTH_LIMIT = 100;
	private static final int HIGH_LENGTH_LIMIT = 1000;

	// Members:
	private final app.graph.ObjectMap edgeRanks;
	private final layout.GraphView graph;
	
	// Public methods:
	/** Constructor.
	 * 
	 * @param graph the graph
	 * @param context the routing context
	 */
	public EdgeRankComparator( layout.GraphView graph, RouteContext context )
	{
		this.graph = graph;

		// rank edges before we sort them
		edgeRanks = app.util.MapFactory.createMap();
		app.graph.EdgeCursor ec = graph.edges();
		while (ec.isValid()) {
			app.graph.Edge edge = ec.current();
			EdgeSet edgeSet = context.getEdgeSet( edge );
			List horizontal = edgeSet.getRoutes( true );
			List vertical = edgeSet.getRoutes( false );
			// Each call yields 0, 1 or 3, so the stored rank lies between 0 and 6.
			int rank = rankByBends( horizontal ) + rankByBends( vertical );
			edgeRanks.setInt( edge, rank );
			ec.next();
		}
	}
	
	// Private methods:
	/**
	 * Rank an edge by its length. Shorter edges should be routed 
	 * before longer edges.
	 * @param length length of the edge 
	 * @return the rank
	 */
	private int rankByLength( double length )
	{
		int rank;
		// For example, a length of 250 gets rank 2. Exactly 100 already falls into rank 2, and
		// exactly 1000 into rank 1.
		if( length < LOW_LENGTH_LIMIT )
		{
			rank = 3;
		}
		else
		if( length < HIGH_LENGTH_LIMIT)
		{
			rank = 2;
		}
		else
		{
			rank = 1;
		}
		return rank;
	}
	
	/**
	 * Rank an edge by its routes.
	 *  
	 * @param routes routes of the edge
	 * @return 0 if there are no routes or a route is slanted,
	 *         1 if a route has a bend, 3 otherwise
	 */
	private int rankByBends( List routes )
	{
		boolean hasBend = false;
		
		if( routes != null && !routes.isEmpty() )
		{
			for( Iterator it = routes.iterator(); it.hasNext(); )
			{
				layout.SketchSegment segment = (layout.SketchSegment) it.next();
				if( segment.getLevel() == layout.SketchSegment.SLANTED )
				{
					return 0;
				}
				if( !segment.isStraight() )
				{
					hasBend = true;
				}
			}
			// A route that is not straight counts as a bend. A slanted route returns 0 even if a bend
			// was already seen.
			return hasBend ? 1 : 3;
		}
		return 0;
	}
	
	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare( Object o1, Object o2 )
	{
		int result = 0;
		app.graph.Edge e1 = (app.graph.Edge) o1;
		app.graph.Edge e2 = (app.graph.Edge) o2;
		double l1 = app.geom.Point.distance(
			graph.getAnchor( e1.getSource() ),
			graph.getAnchor( e1.getTarget() ) );
		double l2 = app.geom.Point.distance(
			graph.getAnchor( e2.getSource() ),
			graph.getAnchor( e2.getTarget() ) );
		int r1 = rankByLength( l1 );
		int r2 = rankByLength( l2 );
		// The higher length rank sorts first, so shorter length bands come before longer ones.
		if( r1 < r2 )
		{
			result = 1;
		}
		else if( r2 < r1 )
		{
			result = -1;
		}
		else
		{
			// rank by bends, the edge with the
			// higher bend rank comes first
			int b1 = edgeRanks.getInt( e1 );
			int b2 = edgeRanks.getInt( e2 );
			if( b1 < b2 )
			{
				result = 1;
			}
			else if( b2 < b1 )
			{
				result = -1;
			}
			else
			{
				// longer edges should be sorted 
				// towards the end of the list
				if( l1  < l2 )
				{
					result = -1;
				}
				else if( l2 < l1 )
				{
					result = 1;
				}
			}
		}
		return result;
	}
}
