package app.table;

import a.event.GraphEvent;
import a.event.GraphEventListener;

/**
 * Runs handleSelection at most once per outermost compound event.
 */
public class GraphSelectionHandler implements GraphListener, GraphEventListener {
	/**
	 * Nesting count of open compound events.
	 */
	int depth = 0;
	/**
	 * Records a change seen while depth is above zero, so it can be flushed when depth returns to
	 * zero.
	 */
	boolean pendingSelection = false;
	
	/**
	 * This Method is invoked when some elements
	 * are selected or deselected.
	 */
	public void onGraph2DSelectionEvent(SelectionEvent e) {
			pendingSelection = true;
			if (depth == 0) {				
				handleSelection(e.getGraph());
				pendingSelection = false;
			}
	}

	/**
	 * Passes graph changes on to {@link #handleSelection(Graph)}. Event types BEGIN and END
	 * open and close a compound event; while one is open, handling is deferred.
	 */
	public void onGraphEvent(GraphEvent e) {
		boolean flag = LayoutNode.flag;
		switch (e.getType()) {
			case GraphEvent.BEGIN:
				depth++;
				if ( !flag )
					break;
				// falls through
			case GraphEvent.END:
				// Closing the outermost compound event flushes any deferred change.
				depth--;
				if (!pendingSelection || depth != 0)
					break;
				handleSelection((Graph) e.getGraph());
				pendingSelection = false;
				if ( !flag )
					break;
				// falls through
			case GraphEvent.NODE_CREATED:
			case GraphEvent.EDGE_CREATED:
			case GraphEvent.NODE_REMOVED:
			case GraphEvent.EDGE_REMOVED:
			case 6:
			case 7:
			case 10:
			case 11:
				pendingSelection = true;
				if (depth == 0) {				
					handleSelection((Graph) e.getGraph());
					pendingSelection = false;
				}
				break;
		}
	}
	/**
	 * Called with the affected graph once no compound event is open;
	 * subclasses override it to react to the change.
	 *
	 * @param eventSrc the graph the event came from
	 */
	protected void handleSelection(Graph eventSrc) {
	}
}
