/*
 * Base class for menu-started modules. run stores the graph and canvas first, so applySettings and
 * write can reach them. It then makes sure the option set exists, calls applySettings and then
 * write, and finally refreshes the graph's views unless that was switched off. The option set is
 * built once, by createSettings, and reused on later runs.
 */
package app.layout2;

import app.table.Graph;
import app.table.GraphCanvas;
import app.ui.LayoutOptionSet;

/**
 * Base of the modules a user starts from a menu: the layout modules and the
 * file format modules. A module has a name, an option set that it builds on
 * first use, and a run that applies the options to the displayed graph.
 */
public abstract class AbstractModule {

    /** Static switch read by some modules; nothing sets it. */
    public static boolean enabled;

    private final String name;

    private final String label;

    private final String category;

    /**
     * True by default; a module that changes nothing visible can turn the view update off.
     */
    private boolean refreshViews = true;

    private LayoutOptionSet settings;

    private Graph graph;

    private GraphCanvas sourceCanvas;

    protected AbstractModule(String name) {
        // The label defaults to the name, and there is no category.
        this(name, name, null);
    }

    /**
     * @param name the name, also the name of the option set
     * @param label the text of the module's menu item
     * @param category the kind of module
     */
    protected AbstractModule(String name, String label, String category) {
        this.name = name;
        this.label = label;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public void setRefreshViews(boolean refreshViews) {
        this.refreshViews = refreshViews;
    }

    /**
     * @return the options of this module, built on first use by createSettings
     */
    public LayoutOptionSet getSettings() {
        // createSettings is called at most once per module; later edits to the options stay in the
        // cached set.
        if (settings == null) {
            settings = createSettings();
        }
        return settings;
    }

    /**
     * Builds the options of this module; a module without options has an empty set.
     */
    protected LayoutOptionSet createSettings() {
        return new LayoutOptionSet(getName());
    }

    /**
     * Reads the options; a layout module builds its algorithm here and launches it.
     */
    protected void applySettings() {
    }

    /**
     * The step after the options are applied: a format module reads or writes its file here.
     */
    protected void write() {
    }

    /**
     * @return whether the error of a run is reported to the user
     */
    protected boolean reportable(Throwable error) {
        // Every error is reported by default.
        return true;
    }

    /**
     * @return the displayed graph this module runs on
     */
    public Graph getGraph() {
        return graph;
    }

    /**
     * @return the view that shows the graph, or null
     */
    public GraphCanvas getSourceCanvas() {
        return sourceCanvas;
    }

    /**
     * Runs the module with its current options on the graph shown by the view:
     * applies the options, then does the module's step, then refreshes the views
     * of a graph the run changed.
     */
    public void run(Graph graph, GraphCanvas sourceCanvas) {
        // These are set before applySettings runs, because getGraph and getSourceCanvas return
        // them.
        this.graph = graph;
        this.sourceCanvas = sourceCanvas;
        // Building the options here means applySettings never sees a null set.
        getSettings();
        applySettings();
        write();
        if (refreshViews) {
            graph.updateViews();
        }
    }
}
