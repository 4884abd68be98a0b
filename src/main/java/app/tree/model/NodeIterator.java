/*
 * A lazy node cursor over a hierarchy tree: subclasses decide how links are followed through
 * firstFrom, step and advance. The first advance is put off until isValid, current or next is
 * first called. toFirst resets the walk to start from the origin again, and the next accessor call
 * advances once more.
 */
package app.tree.model;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.Edge;

/**
 * A walk over the nodes below a group (or the whole graph) along the links of a hierarchy tree
 * of its GraphAdapter. Group nodes below the start are reported but not entered. It is a node
 * cursor: it starts at the first node of the walk.
 */
public abstract class NodeIterator implements NodeCursor
{
	Edge link;
	Edge parentLink;
	final Edge rootLink;
	Node node;
	boolean valid;
	private final Node origin;
	private boolean started;

	NodeIterator(GraphAdapter adapter, Node start)
	{
		origin     = start;
		// The start node's first incoming link is the root of the walk; toFirst goes back to it.
		rootLink   = start.firstIn();
		parentLink = rootLink;
	}

	/** The first link to walk from the tree node. */
	abstract Edge firstFrom(Node from);

	/** The sibling link that follows in the walk. */
	abstract Edge step(Edge link);

	/** Moves to the next node, setting node and valid. */
	abstract void advance();

	private void start()
	{
		// The started flag makes the first advance happen exactly once, whichever accessor is
		// called first.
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

	public Node current()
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
		// Clearing started makes the next accessor call perform that first advance again, from the
		// link firstFrom gives.
		parentLink = rootLink;
		link       = firstFrom(origin);
		started    = false;
	}
}
