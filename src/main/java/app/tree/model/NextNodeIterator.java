/*
 * Steps forward through the edge tree below a start node in pre-order, exposing each edge target's
 * mapped node as node; a target with out-edges is entered unless its mapped node is a group node,
 * whose subtree is skipped.
 */
package app.tree.model;

import app.graph.Node;
import app.graph.Edge;

final class NextNodeIterator extends NodeIterator
{
	private final GraphAdapter adapter;

	NextNodeIterator(GraphAdapter adapter, Node start)
	{
		super(adapter, start);
		this.adapter = adapter;
		link = firstFrom(start);
	}

	Edge firstFrom(Node from)
	{
		return from.firstOut();
	}

	Edge step(Edge link)
	{
		return link.nextOut();
	}

	@Override
	void advance()
	{
		Node current;

		while (link == null) {
			// Iteration ends once climbing has returned to the root edge.
			if (parentLink == rootLink) {
				node    = null;
				valid  = false;
				return;
			}
			link   = parentLink;
			parentLink = link.getSource().firstIn();
			link   = step(link);
		}

		current     = link.getTarget();
		node    = (Node)GraphAdapter.nodeMap(adapter).get(current);
		valid  = true;

		if (current.outDegree() > 0 && !adapter.isGroupNode(node)) {
			parentLink = link;
			link   = firstFrom(current);
			return;
		}
		link = step(link);
	}
}
