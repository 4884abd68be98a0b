/*
 * Timer action for SelectionHoverTimer. When a selection change is pending, it clears the pending
 * marker. It then rebuilds the owner ElementSelection from the nodes or edges now selected in the
 * displayed graph, mapped back to model items.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;

/**
 * Runs when selection events paused: the selection takes the model items of what is now
 * selected in the displayed graph.
 */
class TimerTick implements ActionListener {
    private final SelectionHoverTimer timer;

    TimerTick(SelectionHoverTimer timer) {
        this.timer = timer;
    }

    public void actionPerformed(ActionEvent e) {
        ElementSelection owner = SelectionHoverTimer.getOwner(timer);
        // Without a pending change the tick does nothing, so several ticks after one change
        // rebuild the selection only once.
        if (SelectionHoverTimer.getLastSelection(timer) == null) {
            return;
        }
        SelectionHoverTimer.setLastSelection(timer, null);
        Graph graph = owner.getGraph();
        if (owner.getType() == ElementSelection.TYPE_NODE) {
            owner.clearNodes();
            for (NodeCursor c = graph.selectedNodes(); c.isValid(); c.next()) {
                Node n = owner.unmapNode(c.current());
                // Displayed items with no model counterpart, where unmapNode returns null, are
                // skipped.
                if (n != null) owner.addNode(n);
            }
        } else {
            owner.clearEdges();
            for (EdgeCursor c = graph.selectedEdges(); c.isValid(); c.next()) {
                Edge m = owner.unmapEdge(c.current());
                if (m != null) owner.addEdge(m);
            }
        }
    }
}
