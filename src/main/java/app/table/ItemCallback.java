package app.table;

import app.graph.Edge;

final class ItemCallback implements StepTask {
    private final ParentContainer owner;
    private final Edge item;

    ItemCallback(ParentContainer owner, Edge item) {
        this.owner = owner;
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
