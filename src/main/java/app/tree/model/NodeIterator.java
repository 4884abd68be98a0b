package app.tree.model;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Element2;

/**
 * A walk over the nodes below a group (or the whole graph) along the links of a hierarchy tree
 * of its GraphAdapter. Group nodes below the start are reported but not entered. It is a node
 * cursor: it starts at the first node of the walk.
 */
public abstract class NodeIterator implements EdgeCursor
{
	Element2 link;
	Element2 parentLink;
	final Element2 rootLink;
	Edge node;
	boolean valid;
	private final Edge origin;
	private boolean started;

	NodeIterator(GraphAdapter adapter, Edge edge)
	{
		origin     = edge;
		rootLink   = edge.firstIn();
		parentLink = rootLink;
	}

	/** The first link to walk from the tree node. */
	abstract Element2 firstFrom(Edge edge);

	/** The sibling link that follows in the walk. */
	abstract Element2 step(Element2 link);

	/** Moves to the next node, setting node and valid. */
	abstract void advance();

	private void start()
	{
		if (!started) {
			started = true;
			advance();
		}
	}

	public boolean isValid()
	{
		start();
		return valid;
	}

	public Edge current()
	{
		start();
		return node;
	}

	public void next()
	{
		start();
		advance();
	}

	public void toFirst()
	{
		parentLink = rootLink;
		link       = firstFrom(origin);
		started    = false;
	}
}
