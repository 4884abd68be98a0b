/*
 * Shared layout task flow. run calls begin and then progress.finish. begin applies any tree
 * layout, has the executor run the layouter, stores the event's value in outcome and passes the
 * event to handleResult. By default handleResult gives startLoad a span over that outcome.
 * Progress makes finish run once and only on the event thread; from any other thread it posts a
 * DeferredFlush with invokeLater.
 */
package app.table;

import app.layout.LayoutEvent;
import app.layout.TaskSpan;
import app.layout.TreeLayout;
import layout.Layouter;

import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * A layout run of a {@link LayoutExecutor}: begin runs the layouter and hands its result on
 * (by default the new state is applied at once); then its progress finishes the task, once and on
 * the event thread, unless a subclass that plays the result has finished it already. A table layout
 * registered with the executor is applied before the layouter runs and released when the task
 * finishes.
 */
abstract class BaseTask implements Runnable {
    final LayoutExecutor owner;
    protected final GraphCanvas view;
    protected final Graph model;
    protected final Layouter layouter;
    /** Whether the view should be fitted to the graph afterwards. */
    protected final boolean fit;
    /** The executor's services by type. */
    protected final Map services;
    /** The state the layout computed. */
    protected Object outcome;
    /**
     * One per task, so each task finishes at most once.
     */
    final Progress progress = new Progress();

    BaseTask(LayoutExecutor owner, GraphCanvas view, Graph model, Layouter layouter, boolean fit) {
        this.owner = owner;
        this.view = view;
        this.model = model;
        this.layouter = layouter;
        this.fit = fit;
        this.services = owner.services;
    }

    /** Runs the layout, then finishes the task. */
    public void run() {
        begin();
        progress.finish();
    }

    void begin() {
        TreeLayout tables = (TreeLayout) services.get(TreeLayout.class);
        // Needs both a registered TreeLayout and a model adapter; finish checks the same pair
        // before releasing.
        if (tables != null && model.getAdapter() != null) {
            tables.applyLayout(model);
        }
        LayoutEvent event = owner.runLayout(model, layouter);
        // Stored before handleResult, so spans and listeners can read it.
        outcome = event.getValue();
        handleResult(event);
    }

    protected void handleResult(LayoutEvent event) {
        // The span reads outcome when asked, not when it is created.
        startLoad(new TaskSpan() {
            public Object getState() {
                return outcome;
            }
        });
    }

    protected void startLoad(TaskSpan span) {
        owner.applyDirectly(model, span.getState());
    }

    /** Finishes the task unless it has finished already. */
    void flush() {
        // Once the task has finished on the event thread, further calls do nothing.
        progress.finish();
    }

    protected void finish() {
        TreeLayout tables = (TreeLayout) services.get(TreeLayout.class);
        if (tables != null && model.getAdapter() != null) {
            tables.release(model);
        }
        if (fit) {
            view.fitContent();
        }
    }

    /** Finishes its task once, on the event thread. */
    final class Progress {
        private boolean done;

        synchronized void finish() {
            // Off the event thread, this call only posts a DeferredFlush, and done stays false.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new DeferredFlush(BaseTask.this));
            }
            else if (!done) {
                // Set before finish runs, so a second call, even one made from inside finish, does
                // nothing.
                done = true;
                BaseTask.this.finish();
            }
        }
    }
}
