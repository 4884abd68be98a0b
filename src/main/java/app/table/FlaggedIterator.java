/*
 * Abstract iterator over graph items that hands them out from a buffer filled one batch at a time.
 * Each time the buffer is used up, hasNext clears it and calls the subclass's refill. The collect
 * helpers append one edge's or node's items, chosen by the flags bitmask, in forward or reverse
 * order. Iteration ends when a refill adds nothing, and remove is unsupported.
 */
package app.table;

import app.graph.Node;
import app.graph.Edge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class FlaggedIterator implements Iterator {
    final Graph owner;
    /**
     * Current batch, created lazily by hasNext and cleared before each refill.
     */
    ArrayList buffer;
    /**
     * Position of the next item to return from buffer; reset to 0 on each refill.
     */
    int index;
    /**
     * Bitmask of the items to collect: 1 node, 2 edge, 4 end points, 8 edge parts, 16 ports, 32
     * edge labels, 64 node labels.
     */
    final int flags;

    protected FlaggedIterator(Graph graph, int flags) {
        this.owner = graph;
        this.flags = flags;
    }

    public boolean hasNext() {
        if (buffer == null) {
            initBuffer();
        }
        // True once every buffered item has been returned, and also for an empty buffer (0 > -1),
        // so the first call always refills; for example, with 3 items and index 3, 3 > 2 drops the
        // batch and asks for the next.
        if (index > buffer.size() - 1) {
            index = 0;
            buffer.clear();
            refill();
        }
        // An empty buffer right after a refill means no items remain.
        return !buffer.isEmpty();
    }

    public Object next() {
        if (hasNext()) {
            // hasNext has just made sure index lies inside buffer, so this get stays in range.
            return buffer.get(index++);
        }
        throw new NoSuchElementException();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    void initBuffer() {
        buffer = new ArrayList();
    }

    /**
     * Must append the next batch to the cleared buffer, or add nothing to end iteration.
     */
    abstract void refill();

    /**
     * Adds an edge's items in this order: bit 2 the element, bit 4 its source then target point, bit
     * 8 each part from the cursor, bit 32 each indexed element.
     */
    void collectEdge(Edge element) {
        boolean z = LayoutNode.legacyMode;
        if ((flags & 2) != 0) {
            buffer.add(element);
        }
        LayoutEdge edge = this.owner.edgeOf(element);
        if ((flags & 4) != 0) {
            buffer.add(edge.getSourcePoint());
            buffer.add(edge.getTargetPoint());
        }
        if ((flags & 8) != 0) {
            // Walks the edge's parts from the first one forward.
            PartCursor it = edge.partCursor();
            while (it.ok()) {
                buffer.add(it.current());
                it.next();
                if (z) {
                    return;
                }
                if (z) {
                    break;
                }
            }
        }
        if ((flags & 32) != 0) {
            int i = 0;
            int count = edge.labelCount();
            // With a label count of 0 the loop returns before adding anything.
            do {
                if (i >= count) {
                    return;
                }
                buffer.add(edge.labelAt(i));
                i++;
            } while (!z);
        }
    }

    /**
     * Adds a node's items in this order: bit 1 the node itself, bit 64 each child, bit 16 each
     * port.
     */
    void collectNode(Node node) {
        boolean z = LayoutNode.legacyMode;
        if ((flags & 1) != 0) {
            buffer.add(node);
        }
        LayoutNode realizer = this.owner.getLayoutNode(node);
        // Despite the Javadoc's wording, this adds the layout node's labels, indices 0 up to
        // labelCount.
        if ((flags & 64) != 0) {
            int i = 0;
            int childCount = realizer.labelCount();
            while (i < childCount) {
                buffer.add(realizer.labelAt(i));
                i++;
                if (z) {
                    return;
                }
                if (z) {
                    break;
                }
            }
        }
        if ((flags & 16) != 0) {
            int i2 = 0;
            int portCount = realizer.portCount();
            do {
                if (i2 >= portCount) {
                    return;
                }
                buffer.add(realizer.getPort(i2));
                i2++;
            } while (!z);
        }
    }

    /**
     * Mirror of collectEdge with the same flags, adding items in exactly reverse order so a
     * backward walk sees them last to first.
     */
    void collectEdgeReversed(Edge element) {
        boolean z = LayoutNode.legacyMode;
        LayoutEdge edge = this.owner.edgeOf(element);
        ends: {
            parts: {
                if ((flags & 32) != 0) {
                    // Decrement-then-test loop: with count 3 it adds labels 2, 1 and 0, then i is
                    // 0 and it stops.
                    int count = edge.labelCount();
                    while (true) {
                        int i = count;
                        count = i - 1;
                        if (i <= 0) {
                            break;
                        }
                        buffer.add(edge.labelAt(count));
                        if (z) {
                            break parts;
                        }
                        if (z) {
                            break;
                        }
                    }
                }
                if ((flags & 8) != 0) {
                    PartCursor it = edge.partCursor();
                    // Starts at the last part and steps back with prev.
                    it.toLast();
                    while (it.ok()) {
                        buffer.add(it.current());
                        it.prev();
                        if (z) {
                            break ends;
                        }
                        if (z) {
                            break;
                        }
                    }
                }
            }
            if ((flags & 4) != 0) {
                // Target comes before source, reversing the forward order.
                buffer.add(edge.getTargetPoint());
                buffer.add(edge.getSourcePoint());
            }
        }
        if ((flags & 2) != 0) {
            buffer.add(element);
        }
    }

    /**
     * Mirror of collectNode: ports then children, each from the last index down, then the node
     * itself.
     */
    void collectNodeReversed(Node node) {
        boolean z = LayoutNode.legacyMode;
        LayoutNode realizer = this.owner.getLayoutNode(node);
        lists: {
            if ((flags & 16) != 0) {
                int portCount = realizer.portCount();
                while (true) {
                    // Same countdown as the edge labels: with 2 ports it adds port 1, then port 0.
                    int i = portCount;
                    portCount = i - 1;
                    if (i <= 0) {
                        break;
                    }
                    buffer.add(realizer.getPort(portCount));
                    if (z) {
                        break lists;
                    }
                    if (z) {
                        break;
                    }
                }
            }
            if ((flags & 64) != 0) {
                int childCount = realizer.labelCount();
                while (true) {
                    int i2 = childCount;
                    childCount = i2 - 1;
                    if (i2 <= 0) {
                        break;
                    }
                    buffer.add(realizer.labelAt(childCount));
                    if (z) {
                        return;
                    }
                    if (z) {
                        break;
                    }
                }
            }
        }
        if ((flags & 1) != 0) {
            buffer.add(node);
        }
    }
}
