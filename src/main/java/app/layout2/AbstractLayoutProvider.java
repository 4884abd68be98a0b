/*
 * Base class for layout modules. A subclass's applySettings builds a Layouter and passes it to
 * launchLayout. launchLayout wraps it in a multiplexer, then runs it through the static executor
 * when the source canvas shows the module's graph, or directly on the graph otherwise. saveData
 * and restoreData let a subclass lend graph attributes for one run and put them back afterwards.
 */
package app.layout2;

import app.layout.TreeLayout;
import app.table.Graph;
import app.table.GraphCanvas;
import app.table.LayoutExecutor;
import layout.LayouterMultiplexer;
import layout.Layouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the layout modules: applySettings builds a layouter from the options
 * and hands it to launchLayout, which runs it on the displayed graph.
 */
public abstract class AbstractLayoutProvider extends AbstractModule {

    private boolean selectionSupported;

    /** Graph data that saveData set aside, by key. */
    private final Map savedData = new HashMap();

    /** Runs the modules' layouters on their views; a table layout takes part in each run. */
    private static final LayoutExecutor executor = new LayoutExecutor();

    static {
        // Registered once, when the class is loaded.
        executor.registerService(TreeLayout.class, new TreeLayout());
    }

    protected AbstractLayoutProvider(String name) {
        super(name);
    }

    public void setSelectionSupported(boolean selectionSupported) {
        this.selectionSupported = selectionSupported;
    }

    /**
     * Runs the layouter on the displayed graph, through the executor when the source view shows
     * that graph.
     */
    protected void launchLayout(Layouter layouter) {
        // A layouter stored for the graph under LAYOUTER_DP_KEY takes the place of the module's.
        LayouterMultiplexer multiplexer = new LayouterMultiplexer();
        multiplexer.setDefaultLayouter(layouter);
        layouter = multiplexer;
        GraphCanvas canvas = getSourceCanvas();
        // The executor is used only when the canvas shows this same graph; otherwise the layouter
        // runs directly on the graph.
        if (canvas != null && canvas.getGraph() == getGraph()) {
            executor.doLayout(canvas, layouter, null, null);
        } else {
            layouter.doLayout(getGraph());
        }
    }

    /**
     * @return the executor that runs the modules' layouters
     */
    public static LayoutExecutor getExecutor() {
        return executor;
    }

    /**
     * Sets aside the data the graph holds under the key, so the module can put
     * its own there for the run.
     */
    protected void saveData(Graph graph, Object key) {
        // Saving the same key twice keeps only the later value.
        savedData.put(key, graph.getAttribute(key));
    }

    /**
     * Puts back the data set aside for the key, or removes the key if there was none.
     */
    protected void restoreData(Graph graph, Object key) {
        // The entry is taken out, so a second restore without a save removes the key.
        Object old = savedData.remove(key);
        if (old == null) {
            graph.removeProperty(key);
        } else {
            graph.setProperty(key, old);
        }
    }
}
