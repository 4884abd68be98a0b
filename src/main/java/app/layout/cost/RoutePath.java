/*
 * Holds the ordered routes of one edge, either handed in along with a total cost or built from a
 * list of hops. When built from hops, each route links to the route before it and gets a span on
 * its node, a bypass flag and a segment from the previous route. The segment offsets add up along
 * the path.
 */
package app.layout.cost;

import app.graph.Edge;
import app.layout.Side;
import app.table.PackedValue;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of {@link Route}s along which an element is routed.
 */
public class RoutePath
{
	private final Edge element;
	private final ArrayList routes;
	private final double totalCost;
	
	public RoutePath(Edge element, List routes, double totalCost)
	{
		this.element = element;
		// An ArrayList is kept as given, so setRoute also changes the caller's list; other lists
		// are copied.
		this.routes = (routes instanceof ArrayList) 
			? (ArrayList)routes : new ArrayList(routes);
		this.totalCost = totalCost;
	}

	RoutePath(Edge edge, List hops)
	{
		element = edge;
		routes = new ArrayList();
		totalCost = 0;
		
		NodeData lastNode = null;
		Route parent = null;
		
		int segmentOffset = 0;
		boolean first = true;
		
		for(Hop nextHop: (List<Hop>)hops)
		{
			// A hop at offset 0 only sets the start route, which becomes the first parent but is
			// not added to the list.
			if(lastNode == null && nextHop.getInterval().getOffset() < 1e-06)
			{
				lastNode = nextHop.getNode();
				parent = new Route(lastNode);	
				if(!RoutingFlags.OPTIMIZED)
					continue;
			}
			
			// Further hops on the same node as the last one are skipped.
			if(lastNode != null && nextHop.getNode() == lastNode)
				continue;
			
			lastNode = nextHop.getNode();
			Route route = new Route(nextHop.getNode());
			route.setPrevious(parent);
			Side side = nextHop.getSide();
			route.setSide(side);
		
			if(first)
			{
				// The first added route spans from the hop position to the interval's min on the
				// bottom or right side, and to its max otherwise.
				route.setInfo(new EdgeInfo(nextHop.getPosition(), 
					(side == Side.BOTTOM || side == Side.RIGHT) 
					? nextHop.getInterval().getMin() : nextHop.getInterval().getMax(), 
					side.isHorizontal()));
				first = false;
				if(!RoutingFlags.OPTIMIZED)
				{
					parent = route;
					routes.add(route);
					continue;
				}
			}
		
			Anchor anchor = Anchor.of(side);
			EdgeInfo info = nextHop.getNode().getSpan(anchor);
			
			route.setInfo(new EdgeInfo(nextHop.getPosition(), 
				info.getPosition(), info.isHorizontal()));
			
			// Once bypass is on, it stays on for the rest of the path; a change of side also turns
			// it on.
			boolean bypass = parent.isBypass() || parent.getSide() != side;	
			
			route.setBypass(bypass);		
			
			Segment seg = new Segment(element, parent.getNode(),
				parent.getInfo(), route.getInfo(), parent.getSide(), 
				route.getSide(), segmentOffset);	
			route.setSegment(seg);
			// Segments with lengths 3 and 4 give offsets 0 and 3, and the next segment starts at
			// 7.
			segmentOffset += seg.getLength();
			
			parent = route;
			routes.add(route);
			if(RoutingFlags.OPTIMIZED)
				break;
		}
	}
	
	
	public Edge getElement()
	{
		return element;
	}
	
	ArrayList getRoutes()
	{
		return routes;
	}
	
	public double getTotalCost()
	{
		return totalCost;
	}
	
	public Route getRoute(int index)
	{
		return (Route)routes.get(index);
	}
	
	public void setRoute(int index, Route route)
	{
		routes.set(index, route);
	}
	
	public int indexOf(Route route)
	{
		return routes.indexOf(route);
	}
	
	public int size()
	{
		return routes.size();
	}
	
	public String toString()
	{
		// Costs print with at most two fraction digits, in the default locale's format.
		NumberFormat fmt = NumberFormat.getNumberInstance();
		fmt.setMaximumFractionDigits(2);
		StringBuffer buffer = new StringBuffer();
		buffer.append(element).append(": ");
		for(int i = 0; i < routes.size(); i++)
		{
			Route route = (Route)routes.get(i);
			buffer.append(" << ").append(route.getNode().getName());
			if(RoutingFlags.OPTIMIZED)
				break;
			EdgeInfo edge = route.getInfo();
			if(edge != null)
				buffer.append(" [").append(edge.getMin())
					.append(" ").append(edge.getMax()).append("]"); 
			buffer.append(" (cost ").append(fmt.format(route.getCost())).append(")");	
		}
		return buffer.toString();
	}

	
	private static final long key = PackedValue.combine(5137928833763998625l, -8801188978047643761l, null).resolve(171369176529919L);  
}
