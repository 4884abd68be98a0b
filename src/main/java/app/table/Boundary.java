/*
 * Boundary at a position between a lower and an upper anchor; boundaries sort by position, and
 * other package code reads the anchors through the static getters.
 */
package app.table;

import app.util.Ints;

final class Boundary implements Comparable {
    final double position;
    private final Anchor lower;
    private final Anchor upper;

    /**
     * Throws ClassCastException if obj is not a Boundary.
     */
    public int compareTo(Object obj) {
        return Ints.compare(this.position, ((Boundary) obj).position);
    }

    protected Boundary(double position, Anchor lower, Anchor upper) {
        this.position = position;
        this.upper = upper;
        this.lower = lower;
    }

    public BoundedPainter createPainter() {
        return null;
    }

    public ViewHandle createNode(boolean vertical) {
        // Builds the link view at this boundary's position, passing the orientation flag through
        // unchanged.
        return new LinkView(this, 0.5d, null, vertical, this.position, null);
    }

    static Anchor getLower(Boundary boundary) {
        return boundary.lower;
    }

    static Anchor getUpper(Boundary boundary) {
        return boundary.upper;
    }
}
