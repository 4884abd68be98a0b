package app.table;

import app.graph.Node;

final class ItemCallback implements StepTask {
    private final ParentContainer owner;
    private final Node item;

    ItemCallback(ParentContainer owner, Node item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Handles its single node in one step, so it always reports done.
     */
    public boolean process() {
        owner.process(this.item);
        return true;
    }
}
