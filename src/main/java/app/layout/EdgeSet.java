/*
 * Binds Segment's axis-neutral hooks to the x axis, so the same Segment code measures columns.
 * Along x it reads inset top and bottom, and across x it reads left and right. NodeSet is the twin
 * for the y axis, with the sides swapped.
 */
package app.layout;

import app.geom.Insets;
import app.graph.Node;
import app.table.Graph;
import app.table.LayoutNode;

import java.awt.geom.Rectangle2D;

/**
 * The column trees ({@link ModelNode}) of an entry along the x axis. A column's insets are
 * read top and bottom along x, and left and right across it.
 */
class EdgeSet extends Segment {
    EdgeSet(Rectangle2D.Double bounds, Extent extent) {
        super(bounds, extent);
    }

    double start() {
        // Columns are measured from the left edge of the bounds.
        return bounds.x;
    }

    double leading(Insets insets) {
        return insets.top;
    }

    double trailing(Insets insets) {
        return insets.bottom;
    }

    double leadingDepth(Insets insets) {
        return insets.left;
    }

    double trailingDepth(Insets insets) {
        return insets.right;
    }

    double nodeOffset(Graph graph, Node node) {
        LayoutNode state = TreeLayout.findState(graph, node);
        // Computed as in EdgeOrder, so sorting and placement use the same centre: x 10 and width
        // 40 give 30.
        return state.getX() + state.getWidth() / 2;
    }
}
