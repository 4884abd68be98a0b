package app.layout.cost;

/**
 * Implementation of the {@link SegmentPairHandler} interface. For each pair of segments
 * it marks routed edges for rerouting when the segments overlap, and
 * increments the reroute weights of the edges when the segments intersect.
 * 
 */
class RerouteCallback implements SegmentPairHandler
{
	private final layout.GraphView graph;
	private final app.graph.ObjectMap edge2IsRouted;
	private final app.graph.ObjectMap edge2Reroute;
	private final app.base.EdgeList rerouteEdges;
	private final app.graph.ObjectMap edge2RerouteWeight;
	private final Settings settings;

	RerouteCallback( Settings settings, layout.GraphView graph,
		app.graph.ObjectMap edge2IsRouted, app.graph.ObjectMap edge2Reroute,
		app.base.EdgeList rerouteEdges, app.graph.ObjectMap edge2RerouteWeight )
	{
		this.settings = settings;
		this.graph = graph;
		this.edge2IsRouted = edge2IsRouted;
		this.edge2Reroute = edge2Reroute;
		this.rerouteEdges = rerouteEdges;
		this.edge2RerouteWeight = edge2RerouteWeight;
	}

	/**
	 * @see SegmentPairHandler#handle(java.lang.Object, java.lang.Object)
	 */
	public void handle( Object first, Object second )
	{
		app.graph.Edge edge;
		EdgeItem ei1 = (EdgeItem) first;
		EdgeItem ei2 = (EdgeItem) second;

		// segments alike in orientation or direction: check for overlap
		if( Settings.getOrientation( EdgeItem.getSegment( ei1 )) == 
			Settings.getOrientation( EdgeItem.getSegment( ei2 ))
		|| Settings.getDirection( EdgeItem.getSegment( ei1 )) == 
		   Settings.getDirection( EdgeItem.getSegment( ei2 )) )
		{
			// Growing the first segment's bounds by 1e-06 on each side makes touching segments
			// count as overlapping.
			app.geom.BoundsRect bounds = 
				EdgeItem.getSegment( ei1 ).getBounds();
			app.geom.BoundsRect newExtent = new app.geom.BoundsRect(
					bounds.getX() - 1e-06, 
					bounds.getY() - 1e-06,
					bounds.getWidth()  + 2e-06, 
					bounds.getHeight()  + 2e-06 );
			if( EdgeItem.getSegment( ei2 ).intersects( newExtent ) 
			 && !Settings.isIgnoredPair( settings, ei1, ei2, graph ) )
			{
				// Only a routed, non-fixed edge gets marked, and only while neither edge is
				// already marked. The first segment's edge is tried first.
				if( edge2IsRouted.getBool( EdgeItem.getEdge( ei1 )) 
				 && !Settings.isFixed( settings, EdgeItem.getEdge( ei1 )))
				{
					if( !edge2Reroute.getBool( EdgeItem.getEdge( ei1 ))
					&& !edge2Reroute.getBool( EdgeItem.getEdge(ei2))) {
						rerouteEdges.add( EdgeItem.getEdge( ei1 ) );
						edge2Reroute.setBool( EdgeItem.getEdge( ei1 ), true );
					}
				}
				else if( edge2IsRouted.getBool( EdgeItem.getEdge( ei2 )) 
				 && !Settings.isFixed( settings, EdgeItem.getEdge( ei2 ))
					&& !edge2Reroute.getBool( EdgeItem.getEdge( ei1 )) 
					&& !edge2Reroute.getBool( EdgeItem.getEdge( ei2 )) )
				{
					rerouteEdges.add( EdgeItem.getEdge( ei2 ) );
					edge2Reroute.setBool( EdgeItem.getEdge( ei2 ), true );
				}
			}
		}
		if( app.geom.LineSegment.intersection
			( 
				EdgeItem.getSegment( ei1 ), 
				EdgeItem.getSegment( ei2 ) ) != null )
		{
			// the segments intersect
			if( EdgeItem.getEdge( ei1 ) == EdgeItem.getEdge( ei2 ) )
			{
				// same edge - count it once and mark it for rerouting
				edge = EdgeItem.getEdge( ei1 );
				// A segment pair of the same edge increments the weight once and then returns.
				RerouteWeight.increment( (RerouteWeight) edge2RerouteWeight
					.get( edge ) );
				if( edge2IsRouted.getBool( edge ) 
				 && !Settings.isFixed( settings, edge ) 
				 && !edge2Reroute.getBool( edge ) ) {
					rerouteEdges.add( edge );
					edge2Reroute.setBool( edge, true );
					return;
				} else {
					return;
				}
			}
			// Two different edges each get one increment per intersection.
			RerouteWeight.increment( (RerouteWeight) edge2RerouteWeight
				.get( EdgeItem.getEdge( ei1 ) ) );
			RerouteWeight.increment( (RerouteWeight) edge2RerouteWeight
				.get( EdgeItem.getEdge( ei2 ) ) );
		}
	}
}
