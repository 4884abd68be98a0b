/*
 * Tracks the current view and remembers the zoom and origin of each GraphCanvas. applyView stores
 * a canvas's state when it is left. notifyView makes a canvas current in its graph, restores any
 * stored state and refreshes it. Static accessors give package code the current view and the
 * enabled flag.
 */
package app.table;

/**
 * Keeps the current view of a graph: when it changes, the view left is applied (its zoom and
 * origin kept) and the new one is brought up to date.
 */
public class ViewManager {
    /**
     * Keyed by the view itself, so each canvas has its own entry and a later applyView overwrites
     * it.
     */
    private final java.util.Map<ViewInfo, double[]> states = new java.util.HashMap<>();
    private ViewInfo current;
    private boolean enabled = true;

    static boolean isEnabled(ViewManager manager) {
        return manager.enabled;
    }

    static ViewInfo current(ViewManager manager) {
        return manager.current;
    }

    static void setCurrent(ViewManager manager, ViewInfo view) {
        manager.current = view;
    }

    /** Leaves the view: its zoom and origin are kept. */
    public void applyView(ViewInfo view) {
        if (view instanceof GraphCanvas) {
            GraphCanvas c = (GraphCanvas) view;
            states.put(c, new double[] {c.getZoom(), c.getViewOrigin().getX(), c.getViewOrigin().getY()});
        }
    }

    /** Enters the view: it becomes the graph's current view with its kept zoom and origin. */
    public void notifyView(ViewInfo view) {
        if (view instanceof GraphCanvas) {
            GraphCanvas c = (GraphCanvas) view;
            c.getGraph().setCurrentView(c);
            double[] s = states.get(c);
            // A canvas entered for the first time keeps its present zoom and origin.
            if (s != null) {
                c.setZoom(s[0]);
                c.setViewOffset(s[1], s[2]);
            }
        }
        // Views that are not canvases are only refreshed, with no state change.
        if (view != null) {
            view.updateView();
        }
    }
}
