package app.table;

import app.graph.Node;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Walks the nodes next to the start node. It queues one item per node and one group item per run of
 * nodes.
 */
final class GroupingIterator implements StepTask {

    private ArrayList pendingGroup;
    private final Iterator nodeIterator;
    private final ParentContainer owner;

    GroupingIterator(ParentContainer owner) {
        super();
        this.owner = owner;
        this.nodeIterator = this.owner.graph.neighborsOf(this.owner.graph.nodeOf(this.owner.start));
        this.pendingGroup = new ArrayList();
    }

    // consumes nodes while nothing is waiting; true once all nodes are consumed and no group step stays queued
    public boolean process() {
        boolean processFlag = LayoutNode.strictMode;

        boolean groupCooked = false;
        boolean proceed;
        while (true) {
            if (this.nodeIterator.hasNext()) {
                // Nodes are consumed only while owner.items is empty. Otherwise the loop exits
                // and false is returned while nodes remain.
                proceed = this.owner.items.isEmpty();
                if (processFlag) {
                    break;
                } else if (proceed) {
                    Node node = (Node) this.nodeIterator.next();
                    ItemCallback newItem = new ItemCallback(this.owner, node);
                    int itemIndex = this.owner.items.size();
                    this.owner.items.add(newItem);
                    boolean startsGroup = this.owner.graph.startsGroup(node);
                    // A node that starts a group closes the run collected so far. An empty run is
                    // never turned into a group.
                    if (startsGroup && !this.pendingGroup.isEmpty()) {
                        ItemQueueTask pendingGroupItem = new ItemQueueTask(this.owner, this.pendingGroup);
                        int groupIndex = this.owner.items.size();
                        this.owner.items.add(pendingGroupItem);
                        groupCooked = true;
                        // An item whose first process() returns true is removed at once, by the index
                        // recorded before it was added.
                        if (pendingGroupItem.process()) {
                            this.owner.items.remove(groupIndex);
                            groupCooked = false;
                        }

                        this.pendingGroup = new ArrayList();
                    }

                    this.pendingGroup.add(node);
                    // Once a group item stays queued, later node items in this call are added but
                    // not stepped.
                    if (groupCooked || !newItem.process()) {
                        continue;
                    }
                    this.owner.items.remove(itemIndex);
                    if (!processFlag) {
                        continue;
                    }
                }
            }

            proceed = this.nodeIterator.hasNext();
            break;
        }

        // When nodes run out, the last run is flushed as a group item under the same add, step and
        // remove rule.
        if (!proceed && !this.pendingGroup.isEmpty()) {
            ItemQueueTask finalGroupItem = new ItemQueueTask(this.owner, this.pendingGroup);
            int finalIndex = this.owner.items.size();
            this.owner.items.add(finalGroupItem);
            groupCooked = true;
            if (finalGroupItem.process()) {
                this.owner.items.remove(finalIndex);
                groupCooked = false;
            }

            this.pendingGroup = new ArrayList();
        }

        return !this.nodeIterator.hasNext() && !groupCooked;
    }
}
