package app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current view of a graph: when it changes, the view left is applied (its zoom and
 * origin kept) and the new one is brought up to date.
 */
public class ViewManager {
    private final Graph graph;
    private final List<ViewListener> listeners = new ArrayList<>();
    private final java.util.Map<ViewInfo, double[]> states = new java.util.HashMap<>();
    private ViewInfo current;
    private boolean enabled = true;

    public ViewManager(Graph graph) {
        this.graph = graph;
        listeners.add(new ViewChangeListener(this));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    static boolean isEnabled(ViewManager manager) {
        return manager.enabled;
    }

    static ViewInfo current(ViewManager manager) {
        return manager.current;
    }

    static void setCurrent(ViewManager manager, ViewInfo view) {
        manager.current = view;
    }

    public ViewInfo getCurrentView() {
        return current;
    }

    /** Makes the view current and tells the listeners. */
    public void setCurrentView(ViewInfo view) {
        if (view != current) {
            for (ViewListener l : new ArrayList<>(listeners)) {
                l.currentViewChanged(view);
            }
        }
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
            graph.setCurrentView(c);
            double[] s = states.get(c);
            if (s != null) {
                c.setZoom(s[0]);
                c.setViewOffset(s[1], s[2]);
            }
        }
        if (view != null) {
            view.updateView();
        }
    }
}
