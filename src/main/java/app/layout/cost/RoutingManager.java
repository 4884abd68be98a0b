package app.layout.cost;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the routed nodes and the routing listeners of a routing run and
 * hands the routing itself over to a {@link RouterDelegate}.
 */
public class RoutingManager implements RouterBase, Attachable, RoutingListener
{
	// Statics
	static final double MARGIN = 100;
	
	// Members
	private final RouterDelegate delegate;
	private final List listeners;
	private final HashMap nodeMap;
	private final ArrayList routedNodes;
	private RouteContext context;
	/**
	 * Recomputed on each run and handed to every NodeEvent created in notifyEnd.
	 */
	private double maxValue;

	/**
	 * Constructor
	 * 
	 * @param delegate  the router implementation
	 */
	public RoutingManager( RouterDelegate delegate )
	{
		this.delegate = delegate;
		this.routedNodes = new ArrayList();
		this.listeners = new ArrayList();
		this.nodeMap = new HashMap();
	}
	
	/**
	 * @return the delegate
	 */
	protected RouterDelegate getDelegate()
	{
		return delegate;
	}
	
	/** 
	 * Add a new route listener.
	 * 
	 * @param listener
	 */
	public void addListener( RoutingListener listener )
	{
		listeners.add( listener );
	}
	
	/** 
	 * Removes a listener.
	 * 
	 * @param listener
	 */
	public void removeListener( RoutingListener listener )
	{
		listeners.remove( listener );
	}
	
	/**
	 * Prepares the routing for the given context, notifies the listeners and
	 * passes the routed nodes and their bounds to the delegate.
	 */
	public void run( RouteContext context )
	{
		try {
			// Must be set before computeMaxValue and computeBounds, which both read it.
			this.context = context;
			maxValue = computeMaxValue();
			
			// The delegate's notifications pass through this manager to the listeners. finish
			// unregisters it again.
			if( delegate instanceof Attachable )
			{
				((Attachable)delegate).addListener( this );
			}
			
			// notify route listener
			for( int i = 0; i < listeners.size(); i++ )
			{
				if( listeners.get( i ) instanceof RouteListener )
				{
					((RouteListener) listeners.get( i )).init( context, this );
				}
			}
			// Only nodes added through addRoutedNode before this point enter the bounds and reach
			// the delegate.
			app.geom.BoundsRect bounds = computeBounds( context.getGraph(), routedNodes );
			delegate.route( routedNodes, bounds );
		}
	    catch (IllegalArgumentException illegalArgumentExc) {
	     throw illegalArgumentExc;
	    }
		finally {}
	}
	
	/**
	 * Compute the bounds of the graph and the routed nodes, enlarged by
	 * the margin on each side.
	 */
	app.geom.BoundsRect computeBounds( layout.GraphView graph, List routedNodes )
	{
		app.base.EdgeList includedEdges = new app.base.EdgeList();
		Settings settings = this.context.getSettings();
		app.graph.EdgeCursor ec = graph.edges();
		while (ec.isValid()) {
			app.graph.Edge e = ec.current();
			try {
				// Edges excluded by the settings do not contribute to the bounds.
				if (!Settings.isFixed( settings, e ))
	    		{
	    			includedEdges.add( e );
	    		}
			}
	        catch (IllegalArgumentException illegalArgumentExc) {
	         throw illegalArgumentExc;
	        }
	        ec.next();
		}
		Rectangle2D rect = graph.getBoundingBox( 
			graph.nodes(), 
			includedEdges.edges() );
		
		for (Object o : routedNodes) {
			app.geom.BoundsRect nodeBounds = ((RoutedNode) o).getBounds();
			// The union is written back into rect, so rect grows with every routed node.
			Rectangle2D.union( rect, 
				new Rectangle2D.Double
					( nodeBounds.getX(), nodeBounds.getY(), 
						nodeBounds.getWidth(), nodeBounds.getHeight() ),
				rect );
		}
		// MARGIN is added on every side. For example, a 400 x 300 rectangle at (0, 0) becomes 600
		// x 500 at (-100, -100).
		return new app.geom.BoundsRect( 
			rect.getX() - MARGIN,
			rect.getY() - MARGIN,
			rect.getWidth() + 2 * MARGIN,
			rect.getHeight() + 2 * MARGIN );
	}
	
	/**
	 * Returns the graph nodes at the given cell
	 * 
	 * @param node the cell whose graph nodes are returned.
	 */
	public List getNodesAt( NodeData node )
	{
		return delegate.getNodesAt( node );
	}
	
	/**
	 * Returns the nodes wrapped by the routes at the given node
	 * 
	 * @param node the node whose routes are searched
	 */
	public List getRoutedNodes( NodeData node )
	{
		List result = delegate.getRoutes( node );
		List nodes = new ArrayList();
		
		try {
			// A null or empty result yields an empty list, never null.
			if( result == null || result.isEmpty() ) return nodes;
		}
		catch (IllegalArgumentException illegalArgumentExc) {
         throw illegalArgumentExc;
        }
			
		for( Iterator it = result.iterator(); it.hasNext();)
		{			
			RoutedNode routed = (RoutedNode) it.next();
			
			// Routed nodes wrapping anything other than a node are skipped.
			if( routed.getWrapped() instanceof app.graph.Node )
			{
				nodes.add( routed.getWrapped() );
			}
		}
		return nodes;
	}
	
	public List getRoutes( NodeData node )
	{
		return delegate.getRoutes( node );
	}
	
	public List getNodeEdges( app.graph.Node node )
	{
		// look up the routed node that wraps the given node
		
		RoutedNode r = (RoutedNode) nodeMap.get( node );
				
		try {
			// Only objects registered through addRoutedNode are known. Any other argument throws
			// IllegalArgumentException.
			if( r != null ) return delegate.getRoutesAt( r );
	        else throw new IllegalArgumentException( "Unknown node" );
        }
		finally {}

	}	
	
	public List getRoutesIn( app.geom.BoundsRect rect )
	{
		return delegate.getRoutesIn( rect );
	}

	public app.geom.BoundsRect getBounds()
	{
		return delegate.getBounds();
	}
	
	public void finish()
	{
		// notify route listener
		for( int i = 0; i < listeners.size(); i++ )
		{
			if( listeners.get( i ) instanceof RouteListener )
			{
				((RouteListener) listeners.get( i )).cleanup();
			}
		}

		if( delegate instanceof Attachable )
		{					
				((Attachable)delegate).removeListener( this );
		}
		// Clears all state of the run, so the same manager can start another run.
		context = null;
		nodeMap.clear();
		routedNodes.clear();
		delegate.clear();
	}
	
	/**
	 * @see app.layout.cost.RoutingListener#notifyBeforeRoute(NodeData, List)
	 */
	public void notifyBeforeRoute( NodeData current, List adjacentNodes )
	{
		// Listeners are notified in reverse order of registration.
		for( int i = listeners.size() - 1; i >= 0; i-- )
		{
			((RoutingListener) listeners.get( i )).notifyBeforeRoute( current, adjacentNodes );
		}
	}
	
	/**
	 * @see app.layout.cost.RoutingListener#notifyStart(NodeData)
	 */
	public void notifyStart( NodeData node )
	{
		for( int i = listeners.size() - 1; i >= 0; i-- )
		{
			((RoutingListener) listeners.get( i )).notifyStart( node );
		}
	}
	
	/**
	 * Attaches a new event to the node and notifies the listeners.
	 * @see RoutingListener#notifyEnd( NodeData ) 
	 */
	public void notifyEnd( NodeData node )
	{
		// The event is attached before the listeners run, so they can see it. This needs settings,
		// so it only works between run and finish.
		node.attach( new NodeEvent( 
			node, maxValue, this.context.getSettings().getSpacing() ) );
		
		for( int i = listeners.size() - 1; i >= 0; i-- )
		{
			((RoutingListener) listeners.get( i )).notifyEnd( node );
		}
	}
	
	/**
	 * Returns the largest reroute weight of the edges.
	 */
	private double computeMaxValue()
	{
		// Starts at 0, so with no edges, or only negative values, the result is 0.
		double result = 0;
		Settings settings = this.context.getSettings();
		app.graph.EdgeCursor ec = this.context.
			getGraph().edges();
		while (ec.isValid()) {
			double value = settings.getRerouteWeight( ec.current() ).getValue(); 
			result = Math.max( result, value );
			ec.next();
		}
		return result;
	}	
	
	/** 
	 * Adds a routed node.
	 */
	public RoutedNode addRoutedNode( app.geom.BoundsRect bounds, Object wrapped )
	{
		RoutedNode result = new RoutedNode( bounds, wrapped );
		// The wrapped object is the lookup key. Adding it twice replaces the map entry but keeps
		// both nodes in routedNodes.
		nodeMap.put( wrapped, result );
		routedNodes.add( result );
		return result;
	}
	
	public RoutedNode getRoutedNode( Object wrapped )
	{
		return (RoutedNode) nodeMap.get( wrapped );
	}
}
