/*
 * Turns graph change events into Swing TreeModelEvents for the listeners of its TreeModelAdapter.
 * Types 10 and 11 open and close batches through a depth counter. While a batch is open, each
 * event is queued as a PendingEvent instead of being fired, tagged 1 for an insertion, 0 for a
 * removal or 2 for a change. When the outermost batch closes, the queue is replayed or folded into
 * one structure change, then cleared, and the model is resynced. Moves, and changes made while
 * sorting, are sent as a removal followed by an insertion.
 */
package app.tree.model;

import app.graph.BaseGraph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

class TreeEventDispatcher implements GraphChangeListener
{
	private final TreeModelAdapter model;
	/**
	 * Count of open batches; zero means events fire immediately.
	 */
	private int nestingDepth;
	/**
	 * PendingEvent entries queued while a batch is open, kept in arrival order.
	 */
	private List pendingEvents;

	TreeEventDispatcher(TreeModelAdapter model)
	{
		this.model          = model;
		this.pendingEvents = new ArrayList();
	}

	/**
	 * Switches on the numeric change type; types not listed here, and type 4 outside sorting,
	 * produce no event.
	 */
	public void handleChange(GraphChangeEvent change)
	{
		NodeList nodes;
		Node node;
		NodeCursor cells;
		Object[] pathArray;
		TreeModelEvent tme;
		int[] childIndices;
		Object[] children;

		switch (change.getType()) {
		case 10: // a batch of changes begins
			nestingDepth++;
			break;
		case 11: // a batch of changes ends
			nestingDepth--;
			// Only the outermost end flushes, so nested batches all add to the same queue.
			if (nestingDepth == 0) {
				// Flush the buffered events
				int size = pendingEvents.size();

				if (size > 1) { // More than one event in the buffer
					if (size > 500) { // A lot of events
						// Refresh the entire tree
						fireStructureChanged(new TreeModelEvent(this, new Object[] { model.getRoot() }));
					}
					else { // At most 500 events
						// For example, queued subjects in graphs A and B whose common ancestor is
						// R give one structure change at R's graph path.
						BaseGraph ancestor = null;
						// Narrows the refresh to the common ancestor graph of all buffered
						// subjects. Any subject that is not a Node widens it to the root graph.
						for (int i = 0, n = pendingEvents.size(); i < n; i++) {
							Object o = ((PendingEvent)pendingEvents.get(i)).event.getTreePath().getLastPathComponent();
							if (o instanceof Node) {
								BaseGraph nextAncestor = ((Node)o).getGraph();

								if (ancestor == null) {
									ancestor = nextAncestor;
								}
								else if (nextAncestor != null) {
									ancestor = model.adapter.commonAncestor(ancestor, nextAncestor);
								}
							}
							else {
								// A single non-Node subject stops the scan, since the root graph
								// is already the widest scope.
								ancestor = model.adapter.getRootGraph();
								break;
							}
						}

						// This is null when no buffered Node subject had a graph.
						if (ancestor != null) {
							pathArray = model.adapter.getGraphPath(ancestor);
							TreePath path1 = new TreePath(pathArray);
							// Refresh a part of the tree
							fireStructureChanged(new TreeModelEvent(this, path1));
						}
						else {
							// Refresh the entire tree
							fireStructureChanged(new TreeModelEvent(this, new Object[] { model.getRoot() }));
						}
					}
				}
				else { // 0 or 1 event in the buffer
					// A single queued event is replayed as recorded, through PendingEvent.fire, to
					// the model's listeners.
					for (int i = 0, n = pendingEvents.size(); i < n; i++) {
						// Fire events
						((PendingEvent)pendingEvents.get(i)).fire(model.listeners);
					}
				}
				// Clearing and resyncing happen after every outermost flush, whatever was queued.
				pendingEvents.clear();
				model.resync();
			}
			break;
		case 0: // node inserted
			node = (Node)change.getSubject();
			pathArray    = model.adapter.getPath(node);
			// Insertions report the index from currentIndex, while removals read cachedIndex.
			childIndices      = new int[] { TreeModelAdapter.currentIndex(model, node) };
			children      = new Object[] { node };
			tme       = new TreeModelEvent(this, pathArray, childIndices, children);
			if (nestingDepth == 0) {
				fireNodesInserted(tme);
			}
			else {
				pendingEvents.add(new PendingEvent(tme, (byte)1));
			}
			break;
		case 1: // node removed
			node = (Node)change.getSubject();
			pathArray    = model.adapter.getPath(node);
			childIndices      = new int[1];
			children      = new Object[1];
			children[0] = node;
			// The cached index is read before its entry is dropped, because the event has to carry
			// that index.
			childIndices[0] = TreeModelAdapter.cachedIndex(model, node);
			model.indexCache.remove(node);
			tme   = new TreeModelEvent(this, pathArray, childIndices, children);
			if (nestingDepth == 0) {
				fireNodesRemoved(tme);
			}
			else {
				pendingEvents.add(new PendingEvent(tme, (byte)0));
			}
			break;
		case 3:
		case 8: // nodes moved
			nodes = (NodeList)change.getSubject();
			// Removals are reported under the context's path with one event per node, and the
			// insertions that follow use the path of the first node for every node.
			pathArray    = model.adapter.getPathFor(change.getContext(), true);
			cells        = nodes.nodes();

			while(cells.isValid()) {
				node = cells.current();
				model.refreshNode(node);

				// refreshNode runs before the cached index is read for each moved node.
				childIndices = new int[] { TreeModelAdapter.cachedIndex(model, node) };
				children = new Object[] { node };
				tme  = new TreeModelEvent(this, pathArray, childIndices, children);
				if (nestingDepth == 0) {
					fireNodesRemoved(tme);
				}
				else {
					pendingEvents.add(new PendingEvent(tme, (byte)0));
				}

				cells.next();
			}
			pathArray = model.adapter.getPath(nodes.firstNode());
			cells     = nodes.nodes();
			while(cells.isValid()) {
				node = cells.current();
				childIndices = new int[] { TreeModelAdapter.currentIndex(model, node) };
				children = new Object[] { node };
				tme  = new TreeModelEvent(this, pathArray, childIndices, children);
				if (nestingDepth == 0) {
					fireNodesInserted(tme);
					model.resync();
				}
				else {
					pendingEvents.add(new PendingEvent(tme, (byte)1));
				}

				// A moved group brings its members with it, so they are reported as inserted too.
				if (model.adapter.isGroupNode(node)) {
					collectChildEvents(node);
				}

				cells.next();
			}
			break;
		case 4: // only of interest while sorting
			// Outside sorting, this type is ignored entirely.
			if (!TreeModelAdapter.isSorting(model)) {
				return;
			}
			// fall through
		case 2: // node changed
			node     = (Node)change.getSubject();
			pathArray = model.adapter.getPath(node);
			childIndices        = new int[1];
			children        = new Object[1];

			// Without sorting, a single change event at the indexOf position is sent.
			if (!TreeModelAdapter.isSorting(model)) {
				childIndices[0] = TreeModelAdapter.indexOf(model, node);
				children[0] = node;

				tme = new TreeModelEvent(this,
								pathArray,
								childIndices,
								children);
				if (nestingDepth == 0) {
					fireNodesChanged(tme);
				}
				else {
					pendingEvents.add(new PendingEvent(tme, (byte)2));
				}
				return;
			}

			// While sorting, the change is reported as a removal at the cached index and then an
			// insertion at the current index.
			model.refreshNode(node);

			childIndices[0] = TreeModelAdapter.cachedIndex(model, node);
			children[0] = node;
			tme = new TreeModelEvent(this,
						pathArray,
						childIndices,
						children);
			if (nestingDepth == 0) {
				fireNodesRemoved(tme);
			}
			else {
				pendingEvents.add(new PendingEvent(tme, (byte)0));
			}

			childIndices = new int[1];
			children = new Object[1];
			childIndices[0] = TreeModelAdapter.currentIndex(model, node);
			children[0] = node;
			tme = new TreeModelEvent(this,
						pathArray,
						childIndices,
						children);
			if (nestingDepth == 0) {
				fireNodesInserted(tme);
				// Each immediate insertion is followed by resync, as in the move case.
				model.resync();
			}
			else {
				pendingEvents.add(new PendingEvent(tme, (byte)1));
			}
		}
	}

	/**
	 * Reports every member of the group as inserted under the group, depth first, recursing into
	 * nested groups.
	 */
	private void collectChildEvents(Node node)
	{
		Node current;

		TreeModelEvent tme;
		// Every member event shares this group path, and each member's index comes from indexOf.
		Object[] pathArray = model.adapter.getPathFor(node, true);
		int[] childIndices      = new int[1];
		Object[] children      = new Object[1];
		NodeCursor cells = model.adapter.cursorOf(node);

		while(cells.isValid()) {
			current = cells.current();
			childIndices[0] = TreeModelAdapter.indexOf(model, current);
			children[0] = current;
			tme  = new TreeModelEvent(this, pathArray, childIndices, children);
			if (nestingDepth == 0) {
				fireNodesInserted(tme);
			}
			else {
				pendingEvents.add(new PendingEvent(tme, (byte)1));
			}

			if (model.adapter.isGroupNode(current)) {
				collectChildEvents(current);
			}
			cells.next();
		}
	}

	private void fireNodesInserted(TreeModelEvent tme)
	{
		if (model.listeners != null && !model.listeners.isEmpty()) {
			// Listeners are copied into a new array first, so a listener that adds or removes
			// listeners does not disturb this loop.
			TreeModelListener[] treeModelListeners = new TreeModelListener[model.listeners.size()];
			model.listeners.toArray(treeModelListeners);
			for (int i = 0, n = treeModelListeners.length; i < n; i++) {
				treeModelListeners[i].treeNodesInserted(tme);
			}
		}
	}

	private void fireNodesChanged(TreeModelEvent tme)
	{
		if (model.listeners != null && !model.listeners.isEmpty()) {
			TreeModelListener[] treeModelListeners = new TreeModelListener[model.listeners.size()];
			model.listeners.toArray(treeModelListeners);
			for (int i = 0, n = treeModelListeners.length; i < n; i++) {
				treeModelListeners[i].treeNodesChanged(tme);
			}
		}
	}

	private void fireStructureChanged(TreeModelEvent tme)
	{
		if (model.listeners != null && !model.listeners.isEmpty()) {
			TreeModelListener[] treeModelListeners = new TreeModelListener[model.listeners.size()];
			model.listeners.toArray(treeModelListeners);
			for (int i = 0, n = treeModelListeners.length; i < n; i++) {
				treeModelListeners[i].treeStructureChanged(tme);
			}
		}
	}

	private void fireNodesRemoved(TreeModelEvent tme)
	{
		if (model.listeners != null && !model.listeners.isEmpty()) {
			TreeModelListener[] treeModelListeners = new TreeModelListener[model.listeners.size()];
			model.listeners.toArray(treeModelListeners);
			for (int i = 0, n = treeModelListeners.length; i < n; i++) {
				treeModelListeners[i].treeNodesRemoved(tme);
			}
		}
	}
}
