package app.layout.cost;

import app.table.la;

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
	 * Index i holds the slot for node i on side e or f; index i + slotCount / 2 holds the slot for
	 * its other sides.
	 */
	final ArrayList orderedEdges; // slot nodes

	final a.f.K tempGraph;
	a.f.z edgeWeights; // weight per edge

	private final int slotCount;
	
	/**
	 * Constructor. Creates a slot node for each side of each node.
	 * @param graph the graph whose nodes get slots
	 */
	EdgeOrderGraph( OrderSolver solver, a.f.K graph )
	{
		boolean isDebug = Settings.debug;

		this.solver = solver;
		
		// two slots for each node
		slotCount = 2 * graph.i();
		
		tempGraph = new a.f.K();
		orderedEdges = new ArrayList( slotCount );

		int i = 0;
		while( i < slotCount )
		{
			orderedEdges.add( tempGraph.B() );
			i = i + 1;
			if (isDebug)
			{
				return;
			}
		}

		edgeWeights = tempGraph.x();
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
		boolean p1Left = a.j.bf.f == p1.getSide()
		 || a.j.bf.e == p1.getSide();
		boolean p2Left = a.j.bf.f == p2.getSide()
		 || a.j.bf.e == p2.getSide();
		// Sides e and f map into the first half and all other sides into the second. For example,
		// with 4 nodes (8 slots), a port of node 1 on another side maps to slot 5.
		int i1 = p1.getNode().h() + ( p1Left ? 0 : slotCount / 2 );
		int i2 = p2.getNode().h() + ( p2Left ? 0 : slotCount / 2 );
		adjustEdgeWeight( i1, i2, weight );
		// The opposite slots get the negated weight, so the two sides of both nodes carry the same
		// preference mirrored.
		i1 = p1.getNode().h() + ( p1Left ? slotCount / 2 : 0 );
		i2 = p2.getNode().h() + ( p2Left ? slotCount / 2 : 0 );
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
		a.f.q e1 = (a.f.q) orderedEdges.get( i1 );
		a.f.q e2 = (a.f.q) orderedEdges.get( i2 );
		
		int oldWeight = 0;
		a.f.p edge = null;
		
		// Reusing the existing edge to e2 makes repeated calls accumulate instead of adding
		// parallel edges.
		if( e1.b_4() > 0 )
		{
			a.f.I it = e1.o();
			while (it.d()) {
				a.f.p edgeHalf = it.c_3();
				
				if( edgeHalf.d().equals( e2 ) )
				{
					edge = edgeHalf;
					oldWeight = edgeWeights.getInt( edge );
					break;
				}
				it.e();
			}
		}

		if( edge == null )
		{
			edge = tempGraph.a( e1, e2 );
		}
		
		// For example, +3 followed by -3 leaves 0. Such an edge stays in the graph until
		// removeZeroWeightEdges runs.
		int newWeight = oldWeight + weight;
		edgeWeights.a( edge, newWeight );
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
		return OrderSolver.solve( solver, tempGraph, orderedEdges, edgeWeights );
	}

	/**
	 * Remove all edges with zero weight, they have no effect. Edges with a
	 * negative weight are reversed and get the positive weight.
	 */
	private void removeZeroWeightEdges()
	{
		boolean isDebug = Settings.debug;

		a.f.I it = tempGraph.k();
		while (it.d()) {
			a.f.p edge = it.c_3();
			int weight = edgeWeights.getInt( edge );
			if( weight == 0 )
			{
				tempGraph.i( edge );
			}
			else
			if ( weight < 0 )
			{
				// invert edge if weight's negative
				tempGraph.g( edge );
				edgeWeights.a( edge, -weight );
			}
			it.e();
			if (isDebug)
			{
				break;
			}
		}
	}

	private static final long key = la.a(-6697174042586950396L, 2757829109837332545L, null).a(56152537198083L);
	/**
	 * @return debug dump
	 */
	public String toString()
	{
		long key1 = key ^ 0x15eb46f00fa2L;
		boolean isDebug = Settings.debug;
		
		StringBuffer sb = new StringBuffer();
		
		sb.append( "Edge Order Graph:\n" );
		
		int i = 0;
		while (true) {
			if (i >= slotCount) {
				break;
			}
			
			a.f.q segment = (a.f.q) orderedEdges.get( i );
			// A blank line separates the first half of the slots from the second.
			if( i == slotCount / 2 )
			{
				sb.append( "\n" );
			}
			sb.append( segment.toString() );
			a.f.I it = segment.o();
			while (it.d()) {
				a.f.p edgeHalf = it.c_3();
				int weight = edgeWeights.getInt( edgeHalf ); 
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
				sb.append( " (" + edgeHalf.d().toString() + ")  " );
				it.e();
				if (isDebug) {
					break;
				}
			}
			sb.append( "\n" );
			i = i + 1;
			if (isDebug) {
				break;
			}
		}
		return sb.toString();
	}
}
