/*
 * Zooms whichever view is the graph's current one by multiplying or dividing its zoom by the
 * factor. For example, at zoom 2 a factor of 1.25 gives 2.5 when zooming in and 1.6 when zooming
 * out.
 */
package app.table;

import app.util.ZoomTarget;

/**
 * Zooms the current view of a graph in or out by a factor.
 */
class ZoomDelegate implements ZoomTarget {
    private final Graph graph;

    ZoomDelegate(Graph graph) {
        this.graph = graph;
    }

    public void zoomIn(double factor) {
        GraphCanvas view = graph.getCurrentView();
        // With no current view, nothing happens.
        if (view != null) {
            view.setZoom(view.getZoom() * factor);
        }
    }

    public void zoomOut(double factor) {
        GraphCanvas view = graph.getCurrentView();
        if (view != null) {
            view.setZoom(view.getZoom() / factor);
        }
    }
}
