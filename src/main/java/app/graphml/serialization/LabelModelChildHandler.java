/*
 * Node filter used while a label's children are scanned. Each node it is given, and that node's
 * local name, is written into slot index of the LabelModelHandler's shared arrays, so a later node
 * replaces an earlier one in the same slot.
 */
package app.graphml.serialization;

import org.w3c.dom.Node;

/**
 * Keeps the first element inside a LabelModel element, and its name, in the handler's arrays.
 */
class LabelModelChildHandler implements NodeFilter {
    private final LabelModelHandler handler;
    private final int index;

    LabelModelChildHandler(LabelModelHandler handler) {
        // Without an index, slot 0 is used.
        this(handler, 0);
    }

    LabelModelChildHandler(LabelModelHandler handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    public boolean accept(Node child) {
        LabelModelHandler.getNames(handler)[index] = child.getLocalName();
        LabelModelHandler.getNodes(handler)[index] = child;
        return false;
    }
}
