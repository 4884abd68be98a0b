/*
 * Turns a layouter run on a view's graph into a layout state: a map from each node to a copy of
 * its bounds. runLayout computes that state but puts the old bounds back, so the graph is
 * unchanged until the state is written. apply and applyDirectly write a state onto the graph, and
 * createEffect builds an effect that moves the nodes from their present bounds to a state.
 * doLayout chooses between an animated task and a notifying task by the animated switch, then runs
 * it.
 */
package app.table;

import app.anim.Effect;
import app.anim.EffectPlayer;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutEvent;
import layout.Layouter;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs layouters on the graph of a view. The layouter works on the graph, and the node bounds it
 * gives are taken as the new state, which is then applied at once or, when animated, played as an
 * effect from the current bounds to the new ones. Services (such as a TreeLayout) registered here
 * take part in every run.
 */
public class LayoutExecutor {
    /**
     * Keyed by the Class passed to registerService; a second registration under the same type
     * replaces the first, since this is a plain HashMap put.
     */
    final Map services = new HashMap();
    private final Settings settings = new Settings();
    /**
     * False until setAnimated is called, so by default doLayout uses the notifying task and
     * createEffect returns null.
     */
    private boolean animated;
    /**
     * Handed unchanged to each EffectPlayer that createHandle makes; nothing here changes it.
     */
    private long duration = 300;

    public LayoutExecutor() {
    }

    /** Registers the service under its type; the tasks look it up there. */
    public void registerService(Class type, Object service) {
        services.put(type, service);
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Lays the view's graph out: the layouter has run when this returns, and its result is
     * animated or applied at once, as set. The listener and then done (either may be null) run on
     * the event thread when the run has finished.
     */
    public void doLayout(GraphCanvas view, Layouter layouter, LayoutListener listener, Runnable done) {
        Graph graph = view.getGraph();
        // The choice is made on every call, so calling setAnimated between runs switches the task
        // type for the next run.
        BaseTask task = animated
                ? new AnimatedLayoutTask(this, view, graph, layouter, false, listener, done)
                : new NotifyingTask(this, view, graph, layouter, false, listener, done);
        task.run();
    }

    /**
     * Runs the layouter on the graph and gives the node bounds it computed as the event's value.
     * The graph keeps its current bounds.
     */
    LayoutEvent runLayout(Graph graph, Layouter layouter) {
        // Snapshot taken before the layouter runs so the graph can be restored afterwards;
        // boundsOf copies each rectangle, so the layouter's moves do not change the snapshot.
        Map before = boundsOf(graph);
        layouter.doLayout(graph);
        Map after = boundsOf(graph);
        // Restoring the old bounds leaves the graph as it was; the new positions exist only in the
        // returned map until apply or an effect writes them.
        applyDirectly(graph, before);
        return new LayoutEvent(after);
    }

    private static Map boundsOf(Graph graph) {
        // A LinkedHashMap keeps the cursor's node order, so every state iterates in graph node
        // order.
        Map bounds = new LinkedHashMap();
        for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
            Rectangle2D r = graph.getBounds(c.current());
            // Copied rather than stored, because getBounds returns the live rectangle that
            // applyDirectly and the effect later change through setRect.
            bounds.put(c.current(), new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        }
        return bounds;
    }

    /** Applies the state to the graph of the view. */
    void apply(GraphCanvas view, Object state) {
        applyDirectly(view.getGraph(), state);
    }

    /** Gives every node of the state the bounds the state holds for it. */
    void applyDirectly(Graph graph, Object state) {
        // The state must be a Map from Node to Rectangle2D, as boundsOf builds it; nodes missing
        // from the map keep their bounds, and an empty map changes nothing.
        for (Iterator i = ((Map) state).entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            graph.getBounds((Node) entry.getKey()).setRect((Rectangle2D) entry.getValue());
        }
    }

    EffectPlayer createHandle() {
        return new EffectPlayer(duration);
    }

    /**
     * An effect that moves the nodes from their current bounds to those of the state; null when
     * the runs are not animated or no node moves.
     */
    Effect createEffect(GraphCanvas view, final Graph graph, Object state) {
        if (!animated) {
            return null;
        }
        // Taken when the effect is created, not when it is played, so the animation starts from
        // the bounds at this moment.
        final Map from = boundsOf(graph);
        final Map to = (Map) state;
        // Map equality compares the rectangles by value, so a layout that moved no node yields no
        // effect.
        if (from.equals(to)) {
            return null;
        }
        return new Effect() {
            // Linear interpolation of each coordinate: with a.x 0, b.x 100 and t 0.5, the node's x
            // becomes 50; t 0 gives the old bounds and t 1 the state's.
            public void step(double t) {
                for (Iterator i = to.entrySet().iterator(); i.hasNext();) {
                    Map.Entry entry = (Map.Entry) i.next();
                    Rectangle2D a = (Rectangle2D) from.get(entry.getKey());
                    Rectangle2D b = (Rectangle2D) entry.getValue();
                    graph.getBounds((Node) entry.getKey()).setRect(
                            a.getX() + (b.getX() - a.getX()) * t, a.getY() + (b.getY() - a.getY()) * t,
                            a.getWidth() + (b.getWidth() - a.getWidth()) * t,
                            a.getHeight() + (b.getHeight() - a.getHeight()) * t);
                }
            }
        };
    }

    /** How animated runs are played. */
    public static class Settings {
        /**
         * Defaults to true and has no setter in this class.
         */
        private boolean wrapping = true;

        /** Whether effects are played with eased timing. */
        public boolean isWrapping() {
            return wrapping;
        }
    }
}
