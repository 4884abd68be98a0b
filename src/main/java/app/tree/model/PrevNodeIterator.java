package app.tree.model;

import app.graph.Edge;
import app.graph.Element2;

/**
 * Walks nodes in reverse pre-order, so a node's descendants come before it. Group nodes are
 * reported, but the walk never enters them.
 */
final class PrevNodeIterator extends NodeIterator
{
	private final GraphAdapter adapter;

	PrevNodeIterator(GraphAdapter adapter, Edge edge)
	{
		super(adapter, edge);
		this.adapter = adapter;
		link = firstFrom(edge);
	}

	@Override
	Element2 firstFrom(Edge edge)
	{
		Element2 element = null;

		Edge parent = (Edge)GraphAdapter.nodeMap(adapter).get(edge);

		if (edge.outDegree() > 0) {
			element   = edge.lastOut();
			Edge current = element.getTarget();
			parent       = (Edge)GraphAdapter.nodeMap(adapter).get(current);

			while (current.outDegree() > 0) {
				if (parent != null && adapter.isGroupNode(parent))
					return element;

				element    = current.lastOut();
				current    = element.getTarget();
				parent = (Edge)GraphAdapter.nodeMap(adapter).get(current);
			}
		}
		return element;
	}

	@Override
	Element2 step(Element2 link)
	{
		return link.prevOut();
	}

	@Override
	void advance()
	{
		Edge nextNode, current;

		// The siblings are used up, so the walk climbs and reports the parent. It ends once the
		// parent link is the root link.
		if (link == null) {
			if (parentLink == rootLink) {
				node      = null;
				valid    = false;
				return;
			}

			link = parentLink;
			current   = link.getTarget();
			node  = (Edge)GraphAdapter.nodeMap(adapter).get(current);
			valid = true;
			parentLink = link.getSource().lastIn();
			link = step(link);
			return;
		}

		current = link.getTarget();

		// A non-group node with children is reported only after its deepest last descendant.
		if (current.outDegree() > 0 && !adapter.isGroupNode((Edge)GraphAdapter.nodeMap(adapter).get(current)))
			link = firstFrom(current);

		nextNode   = link.getTarget();
		node  = (Edge)GraphAdapter.nodeMap(adapter).get(nextNode);
		valid = true;
		parentLink = link.getSource().lastIn();
		link = step(link);
	}
}
