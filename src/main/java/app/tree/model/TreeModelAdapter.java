/*
 * Presents a GraphAdapter's hierarchy as a Swing TreeModel. The root is the adapter's root graph,
 * and children are computed afresh from cursorOf on every query. Two change listeners are
 * registered in order: a TreeEventDispatcher, and then a resync that rebuilds the cache of sibling
 * indices. The dispatcher therefore sees indices from before each change. createTree wires a JTree
 * to the view's graph: it renders each node with its label text and a shape icon, scrolls a
 * selected node into view, and replaces the model whenever the view's graph changes.
 */
package app.tree.model;

import app.graph.BaseGraph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Graph;
import app.table.GraphCanvas;
import app.table.LayoutNode;
import app.ui.ScaledShapeIcon;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The group hierarchy of a graph as a Swing tree model: the root is the graph, its children are
 * the top-level nodes, and a group node's children are its members. Changes of the hierarchy
 * reach the tree's listeners through a TreeEventDispatcher. Editing a node's text in the tree
 * sets the text of its first label.
 */
public class TreeModelAdapter implements TreeModel {
	final GraphAdapter adapter;
	final List listeners = new ArrayList();
	/** The index each node had among its siblings at the last resync. */
	final Map indexCache = new HashMap();

	public TreeModelAdapter(GraphAdapter adapter)
	{
		this.adapter = adapter;
		// The dispatcher is added before the resync listener, so while it handles a change the
		// cache still holds the indices from before that change.
		adapter.addChangeListener(new TreeEventDispatcher(this));
		// after each change the cached indices are those of the changed hierarchy
		adapter.addChangeListener(change -> resync());
		// Fills the cache for the hierarchy as it stands at construction.
		resync();
	}

	/**
	 * A tree of the hierarchy of the graph the view shows (a graph without one gets one). Nodes
	 * show their shape and text and can be renamed, dragged into groups or to the top level, and a
	 * selected node is scrolled into the view.
	 */
	public static JTree createTree(final GraphCanvas view)
	{
		final JTree tree = new JTree() {
			public String convertValueToText(Object value, boolean sel, boolean exp, boolean leaf, int row, boolean focus)
			{
				// Text comes from textOf whenever this model is installed; any other model uses
				// the default text.
				return getModel() instanceof TreeModelAdapter ? ((TreeModelAdapter) getModel()).textOf(value)
						: super.convertValueToText(value, sel, exp, leaf, row, focus);
			}
		};
		show(tree, view.getGraph());
		tree.setEditable(true);
		tree.setDragEnabled(true);
		// each node row shows the node's shape as its icon
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean focus)
			{
				super.getTreeCellRendererComponent(t, value, sel, exp, leaf, row, focus);
				LayoutNode realizer = value instanceof Node ? view.getGraph().getLayoutNode((Node) value) : null;
				if (realizer != null) {
					// Only nodes that have a layout node get the 16 by 16 icon of their shape; the
					// root graph keeps the default icon.
					setIcon(new ScaledShapeIcon(realizer, 16, 16));
				}
				return this;
			}
		});
		tree.addTreeSelectionListener(e -> {
			Object node = e.getPath().getLastPathComponent();
			// Only newly selected paths count, so a deselection does not scroll the view.
			if (node instanceof Node && e.isAddedPath()) {
				// A new bounds support is built for each selection, with enlarge set to true.
				NodeRealizer.boundsOf(view, (Node) node).scrollIntoView(true);
			}
		});
		// When the view's graph is replaced, the tree gets a new model and a new transfer handler.
		view.addPropertyChangeListener("Graph", e -> show(tree, view.getGraph()));
		return tree;
	}

	private static void show(JTree tree, Graph graph)
	{
		// A graph without an adapter gets a new one, which also registers itself for forGraph.
		GraphAdapter adapter = graph.getAdapter() != null ? graph.getAdapter() : new GraphAdapter(graph);
		tree.setModel(new TreeModelAdapter(adapter));
		tree.setTransferHandler(new TreeTransferHandler(adapter));
	}

	public Object getRoot()
	{
		return adapter.getRootGraph();
	}

	private List childrenOf(Object parent)
	{
		List children = new ArrayList();
		// Only the root graph and group nodes have children; a plain node gets an empty list.
		if (parent instanceof BaseGraph || adapter.isGroupNode((Node) parent)) {
			for (NodeCursor c = adapter.cursorOf(parent instanceof Node ? (Node) parent : null); c.isValid(); c.next()) {
				children.add(c.current());
			}
		}
		return children;
	}

	public Object getChild(Object parent, int index)
	{
		// An index outside the children throws, as the List lookup does.
		return childrenOf(parent).get(index);
	}

	public int getChildCount(Object parent)
	{
		return childrenOf(parent).size();
	}

	public boolean isLeaf(Object node)
	{
		// The root graph is never a leaf, but an empty group node is not one either.
		return node instanceof Node && !adapter.isGroupNode((Node) node);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		// Returns -1 when the child is not among the parent's children.
		return childrenOf(parent).indexOf(child);
	}

	/** The text a node shows: that of its first label, else its name. */
	public String textOf(Object node)
	{
		if (node instanceof Node && adapter.getRootGraph() instanceof Graph) {
			LayoutNode realizer = ((Graph) adapter.getRootGraph()).getLayoutNode((Node) node);
			if (realizer != null && realizer.labelCount() > 0) {
				return realizer.labelAt(0).getText();
			}
		}
		// The root graph shows the text "Graph", and a node without labels shows its own string
		// form.
		return node instanceof Node ? String.valueOf(node) : "Graph";
	}

	/** Renames the node: the text goes to its first label, or to a new one. */
	public void valueForPathChanged(TreePath path, Object value)
	{
		Object node = path.getLastPathComponent();
		if (node instanceof Node && adapter.getRootGraph() instanceof Graph) {
			LayoutNode realizer = ((Graph) adapter.getRootGraph()).getLayoutNode((Node) node);
			// With no label, a new one is added carrying the text.
			if (realizer.labelCount() > 0) {
				realizer.labelAt(0).setText(String.valueOf(value));
			}
			else {
				realizer.addLabel(String.valueOf(value));
			}
			// A type 2 event reaches the listeners before the graph's views are updated.
			adapter.fireChange(new GraphChangeEvent(2, node, null));
			((Graph) adapter.getRootGraph()).updateViews();
		}
	}

	public void addTreeModelListener(TreeModelListener l)
	{
		listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
		listeners.remove(l);
	}

	/** Records the index of every node among its siblings. */
	void resync()
	{
		// Each indexOf scans every node of the graph, so a full resync scans it once for every
		// node.
		indexCache.clear();
		for (NodeCursor c = adapter.getRootGraph().nodes(); c.isValid(); c.next()) {
			currentIndex(this, c.current());
		}
	}

	/** Brings what the tree holds about the node up to date; the cached index is kept. */
	void refreshNode(Node node)
	{
		if (!indexCache.containsKey(node)) {
			// A node that is already cached keeps its old index.
			indexCache.put(node, Integer.valueOf(indexOf(this, node)));
		}
	}

	/** The node's index among the members of its parent now; it is also cached. */
	static int currentIndex(TreeModelAdapter model, Node node)
	{
		int index = indexOf(model, node);
		model.indexCache.put(node, Integer.valueOf(index));
		return index;
	}

	/** The node's index at the last resync, or its index now if it had none. */
	static int cachedIndex(TreeModelAdapter model, Node node)
	{
		Integer index = (Integer) model.indexCache.get(node);
		// An uncached node is looked up now and is not added to the cache.
		return index != null ? index.intValue() : indexOf(model, node);
	}

	/** The node's index among the members of its parent now. */
	static int indexOf(TreeModelAdapter model, Node node)
	{
		Node parent = model.adapter.parentOf(node);
		// A top-level node is looked up among the children of the root graph.
		return model.childrenOf(parent != null ? (Object) parent : model.getRoot()).indexOf(node);
	}

	/** Whether members are kept sorted: never, this model keeps graph order. */
	static boolean isSorting(TreeModelAdapter model)
	{
		return false;
	}
}
