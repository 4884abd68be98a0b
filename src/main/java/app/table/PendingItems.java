/*
 * Step task that walks a node's incident edges and pushes qualifying ones onto its owner, pausing
 * whenever the owner already has pending items.
 */
package app.table;

import app.graph.Node;
import app.graph.EdgeCursor;
import app.graph.Edge;

final class PendingItems implements StepTask {
    private final ParentContainer owner;
    private final EdgeCursor edges;

    PendingItems(ParentContainer parentContainer, Node node) {
        this.owner = parentContainer;
        this.edges = node.incident();
        // Rewinds the cursor so the walk starts at the first incident edge.
        this.edges.toFirst();
    }

    // Pushes unmarked elements while the owner has nothing pending; true once the cursor is exhausted.
    public boolean process() {
        boolean legacyMode = LayoutNode.legacyMode;
        boolean state;
        while (true) {
            if (this.edges.isValid()) {
                state = owner.items.isEmpty();
                if (legacyMode) {
                    break;
                }
                if (state) {
                    Edge item = this.edges.current();
                    // Skips hidden edges and edges whose target's index is already set in
                    // owner.marked.
                    if (!item.isHidden() && !this.owner.marked.get(item.getTarget().index())) {
                        owner.push(item);
                    }
                    this.edges.next();
                    if (!legacyMode) {
                        continue;
                    }
                }
            }
            state = this.edges.isValid();
            break;
        }
        // If owner.items is not empty while the cursor is still valid, this returns false; any
        // pushed edge has already been passed, so the next call resumes after it.
        return !state;
    }
}
