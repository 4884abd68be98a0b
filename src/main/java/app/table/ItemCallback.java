package app.table;

import app.graph.Edge;

final class ItemCallback implements StepTask {
    private final EdgeProcessor owner;
    private final Edge item;

    ItemCallback(EdgeProcessor baseEdge2, Edge item) {
        this.owner = baseEdge2;
        this.item = item;
    }

    /**
     * Handles its single edge in one step, so it always reports done.
     */
    public boolean process() {
        owner.processEdge(this.item);
        return true;
    }
}
