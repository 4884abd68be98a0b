package app.table;

import app.graph.Edge;

final class ItemCallback implements StepTask {
    private final ParentContainer owner;
    private final Edge item;

    ItemCallback(ParentContainer baseEdge2, Edge item) {
        this.owner = baseEdge2;
        this.item = item;
    }

    /**
     * Handles its single edge in one step, so it always reports done.
     */
    public boolean process() {
        owner.process(this.item);
        return true;
    }
}
