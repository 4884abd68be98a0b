/*
 * Anything in the view that can produce a BoundedPainter to draw itself.
 */
package app.table;

/**
 * Something shown in the view over the graph: it paints itself through its painter.
 */
interface ViewHandle {
    BoundedPainter createPainter();
}
