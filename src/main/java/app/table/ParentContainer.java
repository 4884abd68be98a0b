/*
 * Holds the state of a resumable graph walk. process marks a node by its index, records it in
 * visit order and queues a PendingItems task for it, and push continues the walk at an edge's
 * target. Grouping describes the structure a walk reads.
 */
package app.table;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import app.graph.Node;
import app.graph.Edge;

/**
 * The state of resumable walks over a graph's nodes: the pending StepTasks (items). process
 * visits a node once (marked by index) and pushes the walk over its edges (PendingItems); push
 * follows an edge.
 */
class ParentContainer {
    /** What GroupingIterator walks: the node of start, the nodes next to it, and where runs start. */
    interface Grouping {
        Object nodeOf(Object start);

        Iterator neighborsOf(Object node);

        boolean startsGroup(Node node);
    }

    Grouping graph;
    Object start;
    final ArrayList items = new ArrayList();
    final BitSet marked = new BitSet();
    /** The visited nodes in visit order. */
    final List visited = new ArrayList();

    void process(Node node) {
        // The BitSet keys on node indices, so a node reached over several edges is still visited
        // and queued only once.
        if (!marked.get(node.index())) {
            marked.set(node.index());
            visited.add(node);
            items.add(new PendingItems(this, node));
        }
    }

    void push(Edge edge) {
        process(edge.getTarget());
    }
}
