/*
 * Measures one side of a table entry along one axis. Subclasses say which insets lead and trail
 * and where the entry starts, while this class reads member lengths, ancestor insets and padding
 * from the shared Extent. lengthOf prefers a size fixed in extent.sizes over the lane's own
 * length. depthOf adds the ancestor insets that extent.positions stores as points, and needOf and
 * end build on both. lengthOf, depthOf and needOf never read the bounds, so callers that only ask
 * for lengths and needs may pass null.
 */
package app.layout;

import app.geom.Insets;
import app.graph.Node;
import app.table.Graph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

/**
 * The member trees of one side of a table entry seen along one axis: the column trees along x
 * ({@link EdgeSet}) or the row trees along y ({@link NodeSet}). The bounds, when given, are those
 * of the entry's group node; the extent holds the measured leaves (the members).
 */
abstract class Segment {
    final Rectangle2D.Double bounds;

    final Extent extent;

    Segment(Rectangle2D.Double bounds, Extent extent) {
        this.bounds = bounds;
        this.extent = extent;
    }

    /** Where the entry begins along the axis. */
    abstract double start();

    /**
     * Where the entry's members end along the axis: past its lead, each member's depth and
     * padding. The group node's size is not read, as a run leaves it as it was.
     */
    double end() {
        // Example: start 10 and lead 5, then a member of depth 20 with padding 2 and 3 and a
        // member of depth 30 without padding, give 10 + 5 + 25 + 30 = 70.
        double end = start() + extent.lead;
        for (Iterator I = members().iterator(); I.hasNext();) {
            Object item = I.next();
            // A member without padding adds only its depth.
            Insets inner = innerInsetsOf(item);
            end += depthOf(item) + (inner == null ? 0.0 : leading(inner) + trailing(inner));
        }
        return end;
    }

    /** The leaves, in the order they were measured. */
    Collection members() {
        return extent.nodes;
    }

    /** The border insets of a member tree item. */
    Insets insetsOf(Object item) {
        return ((TableLane) item).size();
    }

    /** The padding kept free inside an item's lane around it, or null. */
    Insets innerInsetsOf(Object item) {
        return ((TableLane) item).getPadding();
    }

    /** The inset before an item along the axis. */
    abstract double leading(Insets insets);

    /** The inset after an item along the axis. */
    abstract double trailing(Insets insets);

    /** The inset before an item across the axis (a header). */
    abstract double leadingDepth(Insets insets);

    /** The inset after an item across the axis (a footer). */
    abstract double trailingDepth(Insets insets);

    /** The item's extent along the axis: what its shared lane leaves it, if it has one. */
    double lengthOf(Object item) {
        // A size fixed in extent.sizes, which TreeOrder writes, wins over the lane's own length.
        // Without one, the item must be a TableLane.
        Double size = (Double) extent.sizes.get(item);
        return size != null ? size.doubleValue() : ((TableLane) item).length;
    }

    /**
     * What a member of the given length needs of its lane, by placeChain's rule: the length (with
     * alignEnds the depth it gives), at least the member's outer insets, plus its padding.
     */
    double needOf(Object item, double length, boolean alignEnds) {
        Insets outer = insetsOf(item);
        // With alignEnds, the asked length is raised by the ancestor insets (depth less own
        // length): depth 40 and length 30 with an asked length of 25 give 35. Negative outer
        // insets count as zero, so the floor is never below zero.
        double need = Math.max(alignEnds ? depthOf(item) - lengthOf(item) + length : length,
                Math.max(leading(outer), 0.0) + Math.max(trailing(outer), 0.0));
        Insets inner = innerInsetsOf(item);
        // Padding is added after the floor, so the outer insets never absorb it.
        return inner == null ? need : need + leading(inner) + trailing(inner);
    }

    /**
     * The extent a leaf's lane needs so that the ends of the leaf's ancestors line up with lane
     * ends: its length plus the leading and trailing insets its ancestors add to it.
     */
    double depthOf(Object item) {
        // The point's x is the leading inset and its y the trailing inset that ancestors add, as
        // positionAt builds it.
        Point2D position = (Point2D) extent.positions.get(item);
        // A leaf without a recorded position has no ancestor insets, so its depth is just its
        // length.
        if (position == null) {
            return lengthOf(item);
        }
        return position.getX() + lengthOf(item) + position.getY();
    }

    /** The trailing insets a leaf's ancestors add after it. */
    double trailingOf(Object item) {
        // Requires a recorded position for the item; unlike depthOf, there is no fallback here.
        return ((Point2D) extent.positions.get(item)).getY();
    }

    /** The centre of a graph node along the axis; it picks the lane the node falls in. */
    abstract double nodeOffset(Graph graph, Node node);

    int childCount(Object item) {
        return ((TableLane) item).childCount();
    }

    Collection children(Object item) {
        return ((TableLane) item).children();
    }

    /** The position of a leaf: the leading and trailing insets its ancestors add to it. */
    Object positionAt(double leading, double trailing) {
        // x holds the leading inset and y the trailing inset, the layout that depthOf and
        // trailingOf read back.
        return new Point2D.Double(leading, trailing);
    }
}
