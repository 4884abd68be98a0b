/*
 * Static helper that copies a port's label list, so callers can change the copy without touching
 * the port.
 */
package app.table;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Helpers over the labelled items of a view.
 */
final class Selection {
    private Selection() {
    }

    /** The labels of the port (NodeLabels), in order. */
    static Collection labelsOf(NodePort port) {
        return new ArrayList<>(port.labels);
    }
}
