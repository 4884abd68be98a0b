/*
 * One segment in a singly linked chain of path segments: each element reports its segment type,
 * appends itself to a GeneralPath and writes its coordinates.
 */
package app.table;

import java.awt.geom.GeneralPath;

/**
 * A node of a linked chain of path segments, read as a PathIterator through
 * PathSegmentIterator.
 */
abstract class PathElement {
    /** The following element, or null at the end of the chain. */
    PathElement next;

    public abstract int getType();

    public abstract void appendTo(GeneralPath path);

    /** Writes the segment's end point into coords and returns the segment type. */
    public abstract int fillCoords(double[] coords);

    /**
     * The float counterpart of fillCoords, for float-based path iteration.
     */
    public abstract int fillFloatCoords(float[] coords);
}
