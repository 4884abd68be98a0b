/*
 * Holds one TreeModelEvent together with the kind of callback it needs, so the event can be
 * delivered later to every tree model listener. fire sends the event to the listeners of the list
 * it is given.
 */
package app.tree.model;

import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * A tree model event kept back while a batch of changes is in progress, with its kind: 0 nodes
 * removed, 1 nodes inserted, 2 nodes changed.
 */
class PendingEvent {
	final TreeModelEvent event;
	private final byte kind;

	PendingEvent(TreeModelEvent event, byte kind)
	{
		this.event = event;
		this.kind = kind;
	}

	/** Sends the event to each of the listeners. */
	void fire(List listeners)
	{
		// Delivers to a snapshot of the list, so the list may change while the event is being
		// delivered.
		TreeModelListener[] all = (TreeModelListener[]) listeners.toArray(new TreeModelListener[0]);
		for (TreeModelListener l : all) {
			// Any kind other than 0 or 1 is delivered as a change.
			if (kind == 0) {
				l.treeNodesRemoved(event);
			}
			else if (kind == 1) {
				l.treeNodesInserted(event);
			}
			else {
				l.treeNodesChanged(event);
			}
		}
	}
}
