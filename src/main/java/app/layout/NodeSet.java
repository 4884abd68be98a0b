/*
 * Binds Segment's axis-neutral hooks to the y axis, so the same Segment code measures rows. Along
 * y it reads inset left and right, and across y it reads top and bottom. EdgeSet is the twin for
 * the x axis.
 */
package app.layout;

import app.geom.Insets;
import app.graph.Node;
import app.table.Graph;
import app.table.LayoutNode;

import java.awt.geom.Rectangle2D;

/**
 * The row trees ({@link ModelItem}) of an entry along the y axis. A row's insets are read left
 * and right along y, and top and bottom across it.
 */
class NodeSet extends Segment {
    NodeSet(Rectangle2D.Double bounds, Extent extent) {
        super(bounds, extent);
    }

    double start() {
        // Rows are measured from the top edge of the bounds.
        return bounds.y;
    }

    double leading(Insets insets) {
        return insets.left;
    }

    double trailing(Insets insets) {
        return insets.right;
    }

    double leadingDepth(Insets insets) {
        return insets.top;
    }

    double trailingDepth(Insets insets) {
        return insets.bottom;
    }

    double nodeOffset(Graph graph, Node node) {
        LayoutNode state = TreeLayout.findState(graph, node);
        // Computed as in NodeOrder, so sorting and placement use the same centre: y 50 and height
        // 20 give 60.
        return state.getY() + state.getHeight() / 2;
    }
}
