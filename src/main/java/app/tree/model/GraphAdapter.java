/*
 * Keeps a group hierarchy beside a flat graph: a set of group nodes and a node-to-parent map,
 * while every node stays in the root graph. Adapters are registered per graph in a static map, so
 * forGraph finds the one created last for a graph. Moves and node events from a Graph reach the
 * change listeners through fireChange, which also drops removed nodes from the hierarchy once the
 * listeners have heard of them. Tree paths are built by walking parentOf up to the top level and
 * putting the root graph first.
 */
package app.tree.model;

import a.event.GraphEvent;
import app.graph.BaseGraph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.GroupNode;
import app.table.Graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The group hierarchy of a graph: which nodes are group nodes and which group node each node
 * lies in. All nodes stay in the one graph, so the graph that holds a group's members is the
 * group's own graph. A graph has a hierarchy once an adapter was created for it. Changes of the
 * hierarchy (and, through the graph, added and removed nodes) are told to its change listeners.
 */
public class GraphAdapter {
	/**
	 * Keyed weakly by graph; a new adapter for the same graph replaces the earlier one here.
	 */
	private static final Map ADAPTERS = new WeakHashMap();

	private final BaseGraph root;
	/**
	 * Maps a node to its group node; a top-level node has no entry at all.
	 */
	private final Map parents = new HashMap();
	private final Set groups = new HashSet();
	/**
	 * Listeners are told of changes in the order they were added.
	 */
	private final List listeners = new ArrayList();
	/** Graph nodes by hierarchy tree node, read by the node iterators; nothing fills it. */
	private final Map nodeMap = new HashMap();

	public GraphAdapter(BaseGraph root)
	{
		this.root = root;
		ADAPTERS.put(root, this);
		if (root instanceof Graph) {
			// added and removed nodes and the bounds of a batch of changes, as hierarchy changes
			((Graph) root).addGraphListener(e -> {
				// Maps graph events to change types: NODE_CREATED to 0, NODE_REMOVED to 1, BEGIN
				// to 10 and END to 11. Any other event gives -1 and is dropped.
				int type = e.getType() == GraphEvent.NODE_CREATED ? 0 : e.getType() == GraphEvent.NODE_REMOVED ? 1
						: e.getType() == GraphEvent.BEGIN ? 10 : e.getType() == GraphEvent.END ? 11 : -1;
				if (type >= 0) {
					fireChange(new GraphChangeEvent(type, e.getData(), null));
				}
			});
		}
	}

	/** The hierarchy of the graph, or null when it has none. */
	public static GraphAdapter forGraph(BaseGraph graph)
	{
		return (GraphAdapter) ADAPTERS.get(graph);
	}

	public BaseGraph getRootGraph()
	{
		return root;
	}

	/** Makes the node a group node, which can hold others. */
	public void convertToGroup(Node node)
	{
		groups.add(node);
	}

	/**
	 * Puts the nodes into the group node, or at the top level when group is null. The listeners
	 * hear of a move (type 3) per former parent, with the nodes that left it, in one batch (10 … 11).
	 */
	public void moveToGroup(NodeList nodes, Node group)
	{
		// A LinkedHashMap keeps the former parents in the order they were first met, so the move
		// events come out in that order.
		Map byParent = new LinkedHashMap();
		for (NodeCursor c = nodes.nodes(); c.isValid(); c.next()) {
			Node node = c.current();
			// A top-level node is grouped under the root graph rather than under null, so its move
			// event names the graph as the context it left.
			Object context = parents.containsKey(node) ? parents.get(node) : (Object) root;
			if (!byParent.containsKey(context)) {
				byParent.put(context, new NodeList());
			}
			((NodeList) byParent.get(context)).add(node);
			// The parents map is updated before any event is fired, so listeners already see the
			// new parents.
			if (group == null) {
				parents.remove(node);
			}
			else {
				parents.put(node, group);
			}
		}
		// For example, moving a (in g1), b (top level) and c (in g1) into g2 fires 10, then 3 with
		// [a, c] from g1, then 3 with [b] from the root graph, then 11. An empty list still fires
		// 10 and 11.
		fireChange(new GraphChangeEvent(10, null, null));
		for (Object context : byParent.keySet()) {
			fireChange(new GraphChangeEvent(3, byParent.get(context), context));
		}
		fireChange(new GraphChangeEvent(11, null, null));
	}

	/** The group node the node lies in, or null at the top level. */
	public Node parentOf(Node node)
	{
		return (Node) parents.get(node);
	}

	/** The nodes that lie directly in the group node (the top-level nodes for null), in graph order. */
	public NodeCursor cursorOf(Node parent)
	{
		// Scans every node of the root graph on each call. A null parent matches the nodes that
		// have no map entry.
		NodeList children = new NodeList();
		for (NodeCursor c = root.nodes(); c.isValid(); c.next()) {
			if (parents.get(c.current()) == parent) {
				children.add(c.current());
			}
		}
		return children.nodes();
	}

	/** True for a group node: a node that can hold others. False for null. */
	public boolean isGroupNode(Node node)
	{
		return groups.contains(node);
	}

	/** This hierarchy has no folder nodes (closed groups with a graph of their own). */
	public boolean isFolderNode(Node node)
	{
		return false;
	}

	public boolean isNormalNode(Node node)
	{
		return !isGroupNode(node) && !isFolderNode(node);
	}

	/** The group nodes of the graph: all of them, or only the top-level ones. */
	public NodeList getGroupNodes(BaseGraph graph, boolean all)
	{
		NodeList result = new NodeList();
		for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
			// With all false, only groups that lie in no other group are kept.
			if (isGroupNode(c.current()) && (all || parentOf(c.current()) == null)) {
				result.add(c.current());
			}
		}
		return result;
	}

	/** The graph that holds the members of the group node: the group's own graph. */
	public BaseGraph getInnerGraph(Node node)
	{
		return node.getGraph();
	}

	/** The smallest graph that holds both; with one graph, that graph. */
	public BaseGraph commonAncestor(BaseGraph a, BaseGraph b)
	{
		// Since every node lives in the one root graph, two different graphs meet only at the
		// root.
		return a == b ? a : root;
	}

	/** Whether the node shows: none of the group nodes it lies in is closed. */
	public State getState(Node node)
	{
		boolean open = true;
		// Walks up through every enclosing group to the top level; one closed group anywhere on
		// the way is enough to make the node not open.
		for (Node p = parentOf(node); p != null; p = parentOf(p)) {
			// Closed state is read from the group's layout node, so when the root is not a Graph,
			// every node counts as open.
			if (root instanceof Graph && ((Graph) root).getLayoutNode(p) instanceof GroupNode
					&& ((GroupNode) ((Graph) root).getLayoutNode(p)).isClosed()) {
				open = false;
			}
		}
		return new State(open);
	}

	/** The tree path of a graph: the root graph. */
	public Object[] getGraphPath(BaseGraph graph)
	{
		return new Object[] { root };
	}

	/** The tree path of the node's parent: the root graph, then the group nodes down to it. */
	public Object[] getPath(Node node)
	{
		List path = new ArrayList();
		// Prepending builds the path top-down; for a node in g2, which lies in g1, the path is
		// [root, g1, g2].
		for (Node p = parentOf(node); p != null; p = parentOf(p)) {
			path.add(0, p);
		}
		path.add(0, root);
		return path.toArray();
	}

	/** The tree path of a graph or node; with self, a node's path ends at the node itself. */
	public Object[] getPathFor(Object context, boolean self)
	{
		if (!(context instanceof Node)) {
			// A context that is neither a Node nor a BaseGraph fails this cast.
			return getGraphPath((BaseGraph) context);
		}
		Object[] path = getPath((Node) context);
		if (!self) {
			return path;
		}
		Object[] result = new Object[path.length + 1];
		System.arraycopy(path, 0, result, 0, path.length);
		result[path.length] = context;
		return result;
	}

	public void addChangeListener(GraphChangeListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Tells the listeners of the change. A removed node (type 1) leaves the hierarchy after they
	 * have heard of it.
	 */
	public void fireChange(GraphChangeEvent change)
	{
		// A copy of the list is iterated, so a listener may add listeners while handling a change.
		for (Object l : new ArrayList(listeners)) {
			((GraphChangeListener) l).handleChange(change);
		}
		// The cleanup runs after the listeners, so while they handle the removal they can still
		// ask parentOf and isGroupNode about the removed node.
		if (change.getType() == 1) {
			parents.remove(change.getSubject());
			groups.remove(change.getSubject());
		}
	}

	/** The graph nodes of the adapter's hierarchy tree, by tree node. */
	static Map nodeMap(GraphAdapter adapter)
	{
		return adapter.nodeMap;
	}

	/** Whether a node shows in its hierarchy. */
	public static class State {
		private final boolean open;

		State(boolean open)
		{
			this.open = open;
		}

		public boolean isOpen()
		{
			return open;
		}
	}
}
