/*
 * Keeps a boundary's orientation and position and makes a line painter from them.
 */
package app.table;

/**
 * The view of a boundary: the link line between its upper and lower anchor at the boundary's
 * position (an x offset when vertical, else a y offset).
 */
class LinkView implements ViewHandle {
    private final Boundary owner;
    private final boolean vertical;
    private final double position;

    /**
     * Only the owner, orientation and position are kept; the ratio and the two anchors are
     * accepted but dropped.
     */
    LinkView(Boundary owner, double ratio, Object from, boolean vertical, double position, Object to) {
        this.owner = owner;
        this.vertical = vertical;
        this.position = position;
    }

    static Boundary getOwner(LinkView view) {
        return view.owner;
    }

    public BoundedPainter createPainter() {
        // When vertical, the position goes into the x slot, and otherwise into the y slot; the
        // other slot is 0.
        return vertical ? new LinkLinePainter(this, position, 0) : new LinkLinePainter(this, 0, position);
    }
}
