/*
 * Walks the edge tree below a start node backwards, in reverse pre-order: the deepest last
 * descendant comes first, then earlier siblings, and each parent only after all its children.
 * Group nodes are reported but never entered.
 */
package app.tree.model;

import app.graph.Node;
import app.graph.Edge;

final class PrevNodeIterator extends NodeIterator
{
	private final GraphAdapter adapter;

	PrevNodeIterator(GraphAdapter adapter, Node start)
	{
		super(adapter, start);
		this.adapter = adapter;
		link = firstFrom(start);
	}

	@Override
	Edge firstFrom(Node from)
	{
		// Follows last out-edges down to a leaf, stopping at an edge whose target maps to a group
		// node; returns null when from has no out-edges.
		Edge element = null;

		Node parent = (Node)GraphAdapter.nodeMap(adapter).get(from);

		if (from.outDegree() > 0) {
			element   = from.lastOut();
			Node current = element.getTarget();
			parent       = (Node)GraphAdapter.nodeMap(adapter).get(current);

			while (current.outDegree() > 0) {
				if (parent != null && adapter.isGroupNode(parent))
					return element;

				element    = current.lastOut();
				current    = element.getTarget();
				parent = (Node)GraphAdapter.nodeMap(adapter).get(current);
			}
		}
		return element;
	}

	@Override
	Edge step(Edge link)
	{
		return link.prevOut();
	}

	@Override
	void advance()
	{
		Node nextNode, current;

		// A finished sibling list means the parent edge's target is reported next, and then its
		// previous sibling.
		if (link == null) {
			if (parentLink == rootLink) {
				node      = null;
				valid    = false;
				return;
			}

			link = parentLink;
			current   = link.getTarget();
			node  = (Node)GraphAdapter.nodeMap(adapter).get(current);
			valid = true;
			parentLink = link.getSource().lastIn();
			link = step(link);
			return;
		}

		current = link.getTarget();

		if (current.outDegree() > 0 && !adapter.isGroupNode((Node)GraphAdapter.nodeMap(adapter).get(current)))
			link = firstFrom(current);

		nextNode   = link.getTarget();
		node  = (Node)GraphAdapter.nodeMap(adapter).get(nextNode);
		valid = true;
		parentLink = link.getSource().lastIn();
		link = step(link);
	}
}
