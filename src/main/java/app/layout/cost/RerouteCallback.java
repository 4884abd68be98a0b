package app.layout.cost;

/**
 * Implementation of the {@link a.h.E} interface. For each pair of segments
 * it marks routed edges for rerouting when the segments overlap, and
 * increments the reroute weights of the edges when the segments intersect.
 * 
 */
class RerouteCallback implements a.h.E
{
	private final a.j.b6 graph;
	private final a.f.z edge2IsRouted;
	private final a.f.z edge2Reroute;
	private final a.f.h rerouteEdges;
	private final a.f.z edge2RerouteWeight;
	private final Settings settings;

	RerouteCallback( Settings settings, a.j.b6 graph,
		a.f.z edge2IsRouted, a.f.z edge2Reroute,
		a.f.h rerouteEdges, a.f.z edge2RerouteWeight )
	{
		this.settings = settings;
		this.graph = graph;
		this.edge2IsRouted = edge2IsRouted;
		this.edge2Reroute = edge2Reroute;
		this.rerouteEdges = rerouteEdges;
		this.edge2RerouteWeight = edge2RerouteWeight;
	}

	/**
	 * @see a.h.E#a(java.lang.Object, java.lang.Object)
	 */
	public void a( Object i1, Object i2 )
	{
		boolean isDebug = Settings.debug;

		a.f.p edge;
		EdgeItem ei1 = (EdgeItem) i1;
		EdgeItem ei2 = (EdgeItem) i2;

		// segments alike in orientation or direction: check for overlap
		if( Settings.getOrientation( EdgeItem.getSegment( ei1 )) == 
			Settings.getOrientation( EdgeItem.getSegment( ei2 ))
		|| Settings.getDirection( EdgeItem.getSegment( ei1 )) == 
		   Settings.getDirection( EdgeItem.getSegment( ei2 )) )
		{
			// Growing the first segment's bounds by 1e-06 on each side makes touching segments
			// count as overlapping.
			a.h.w bounds = 
				EdgeItem.getSegment( ei1 ).a();
			a.h.w newExtent = new a.h.w(
					bounds.c() - 1e-06, 
					bounds.d() - 1e-06,
					bounds.b()  + 2e-06, 
					bounds.a_4()  + 2e-06 );
			if( EdgeItem.getSegment( ei2 ).a( newExtent ) 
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
						edge2Reroute.a( EdgeItem.getEdge( ei1 ), true );
					}
				}
				else if( edge2IsRouted.getBool( EdgeItem.getEdge( ei2 )) 
				 && !Settings.isFixed( settings, EdgeItem.getEdge( ei2 ))
					&& !edge2Reroute.getBool( EdgeItem.getEdge( ei1 )) 
					&& !edge2Reroute.getBool( EdgeItem.getEdge( ei2 )) )
				{
					rerouteEdges.add( EdgeItem.getEdge( ei2 ) );
					edge2Reroute.a( EdgeItem.getEdge( ei2 ), true );
				}
			}
		}
		if( a.h.j.a
			( 
				EdgeItem.getSegment( ei1 ), 
				EdgeItem.getSegment( ei2 ) ) != null )
		{
			// the segments intersect
			if( EdgeItem.getEdge( ei1 ) == EdgeItem.getEdge( ei2 ) )
			{
				// same edge - count it once and mark it for rerouting
				edge = EdgeItem.getEdge( ei1 );
				// A segment pair of the same edge increments the weight once and then returns. The
				// second increment below is reached only in debug mode.
				RerouteWeight.increment( (RerouteWeight) edge2RerouteWeight
					.get( edge ) );
				if( edge2IsRouted.getBool( edge ) 
				 && !Settings.isFixed( settings, edge ) 
				 && !edge2Reroute.getBool( edge ) ) {
					rerouteEdges.add( edge );
					edge2Reroute.a( edge, true );
					if (!isDebug) {
						return;
					}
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
