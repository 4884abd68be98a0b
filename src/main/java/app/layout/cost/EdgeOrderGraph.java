package app.layout.cost;

import app.table.PackedValue;

import java.util.ArrayList;

/**
*  Graph whose nodes are slots, two for each node of a given graph. Its edges
*  carry accumulated order weights between two slots: the sign of a weight
*  tells which order of the slots is preferred, a zero weight implies no order.
*  Before solving, zero weight edges are removed and edges with a negative
*  weight are reversed.
*/
class EdgeOrderGraph
{
	private final OrderSolver solver;
	/**
	 * Index i holds the slot for node i on side BOTTOM or LEFT; index i + slotCount / 2 holds the slot for
	 * its other sides.
	 */
	final ArrayList slots; // slot nodes

	final app.graph.BaseGraph tempGraph;
	app.graph.ObjectMap edgeWeights; // weight per edge

	private final int slotCount;
	
	/**
	 * Constructor. Creates a slot node for each side of each node.
	 * @param graph the graph whose nodes get slots
	 */
	EdgeOrderGraph( OrderSolver solver, app.graph.BaseGraph graph )
	{
		this.solver = solver;
		
		// two slots for each node
		slotCount = 2 * graph.size();
		
		tempGraph = new app.graph.BaseGraph();
		slots = new ArrayList( slotCount );

		int i = 0;
		while( i < slotCount )
		{
			slots.add( tempGraph.createNode() );
			i = i + 1;
		}

		edgeWeights = tempGraph.createEdgeMap();
	}
	
	/**
	 * Returns the number of node slots available for orders. this is two times
	 * the number of nodes, because we give both a left and a right slot to each 
	 * node.
	 */
	int getSlotCount()
	{
		return slotCount;
	}
	
	/**
	 * Adds the weight between the slots of the two ports and the negated
	 * weight between their opposite slots. The weight will be cumulated over
	 * repeated calls to this method.
	 * 
	 * @param p1 first port
	 * @param p2 second port
	 * @param weight weight to add: the weight can be negative
	 */
	void addWeightBetweenPorts( Port p1, Port p2, int weight )
	{
		boolean p1Left = app.layout.Side.LEFT == p1.getSide()
		 || app.layout.Side.BOTTOM == p1.getSide();
		boolean p2Left = app.layout.Side.LEFT == p2.getSide()
		 || app.layout.Side.BOTTOM == p2.getSide();
		// Sides BOTTOM and LEFT map into the first half and all other sides into the second. For example,
		// with 4 nodes (8 slots), a port of node 1 on another side maps to slot 5.
		int i1 = p1.getNode().index() + ( p1Left ? 0 : slotCount / 2 );
		int i2 = p2.getNode().index() + ( p2Left ? 0 : slotCount / 2 );
		adjustEdgeWeight( i1, i2, weight );
		// The opposite slots get the negated weight, so the two sides of both nodes carry the same
		// preference mirrored.
		i1 = p1.getNode().index() + ( p1Left ? slotCount / 2 : 0 );
		i2 = p2.getNode().index() + ( p2Left ? slotCount / 2 : 0 );
		adjustEdgeWeight( i1, i2, -weight );
	}
	
	/** 
	 * Adjusts the weight between the given node slots. The edge always runs
	 * from the higher to the lower slot index; if the indices are given the
	 * other way round, the weight is negated.
	 * 
	 * @param i1 first slot index
	 * @param i2 second slot index
	 * @param weight weight to add
	 */
	void adjustEdgeWeight( int i1, int i2, int weight )
	{
		// Normalizing the direction keeps at most one edge per slot pair. Negating the weight on a
		// swap keeps its meaning.
		if( i1 < i2 )
		{
			int tmp = i1;
			i1 = i2;
			i2 = tmp;
			weight = -weight;
		}
		app.graph.Node n1 = (app.graph.Node) slots.get( i1 );
		app.graph.Node n2 = (app.graph.Node) slots.get( i2 );
		
		int oldWeight = 0;
		app.graph.Edge edge = null;
		
		// Reusing the existing edge to n2 makes repeated calls accumulate instead of adding
		// parallel edges.
		if( n1.outDegree() > 0 )
		{
			app.graph.EdgeCursor it = n1.outEdges();
			while (it.isValid()) {
				app.graph.Edge outEdge = it.current();
				
				if( outEdge.getTarget().equals( n2 ) )
				{
					edge = outEdge;
					oldWeight = edgeWeights.getInt( edge );
					break;
				}
				it.next();
			}
		}

		if( edge == null )
		{
			edge = tempGraph.createEdge( n1, n2 );
		}
		
		// For example, +3 followed by -3 leaves 0. Such an edge stays in the graph until
		// removeZeroWeightEdges runs.
		int newWeight = oldWeight + weight;
		edgeWeights.setInt( edge, newWeight );
	}

	/**
	 * Computes the order from the collected weights.
	 * 
	 * @see OrderSolver
	 */
	int[] computeOrder()
	{
		// Must run before solving, so the solver only sees edges with a positive weight.
		removeZeroWeightEdges();
		return solver.solve( tempGraph, slots, edgeWeights );
	}

	/**
	 * Remove all edges with zero weight, they have no effect. Edges with a
	 * negative weight are reversed and get the positive weight.
	 */
	private void removeZeroWeightEdges()
	{
		app.graph.EdgeCursor it = tempGraph.edges();
		while (it.isValid()) {
			app.graph.Edge edge = it.current();
			int weight = edgeWeights.getInt( edge );
			if( weight == 0 )
			{
				tempGraph.removeEdge( edge );
			}
			else
			if ( weight < 0 )
			{
				// invert edge if weight's negative
				tempGraph.reverseEdge( edge );
				edgeWeights.setInt( edge, -weight );
			}
			it.next();
		}
	}

	private static final long key = PackedValue.combine(-6697174042586950396L, 2757829109837332545L, null).mix(56152537198083L);
	/**
	 * @return debug dump
	 */
	public String toString()
	{
		long key1 = key ^ 0x15eb46f00fa2L;
		
		StringBuffer sb = new StringBuffer();
		
		sb.append( "Edge Order Graph:\n" );
		
		int i = 0;
		while (true) {
			if (i >= slotCount) {
				break;
			}
			
			app.graph.Node slot = (app.graph.Node) slots.get( i );
			// A blank line separates the first half of the slots from the second.
			if( i == slotCount / 2 )
			{
				sb.append( "\n" );
			}
			sb.append( slot.toString() );
			app.graph.EdgeCursor it = slot.outEdges();
			while (it.isValid()) {
				app.graph.Edge outEdge = it.current();
				int weight = edgeWeights.getInt( outEdge ); 
				if( weight >= 0 )
				{
					sb.append( "+" );
				}
				else
				{
					sb.append( "-" );
				}
				// Magnitudes below 10 get a leading zero, so -7 prints as -07.
				if( Math.abs( weight ) < 10 )
				{
					sb.append( 0 );
				}
				sb.append( Math.abs( weight ) );
				sb.append( " (" + outEdge.getTarget().toString() + ")  " );
				it.next();
			}
			sb.append( "\n" );
			i = i + 1;
		}
		return sb.toString();
	}
}
