/*
 * Builds the option sheet for a polyline edge router and turns the chosen values into a
 * LayoutConfig before the layout runs. createSettings seeds most options from a fresh
 * LayoutConfig's defaults, and applySettings reads them back through applyOptions into another
 * fresh config. Around launchLayout, applySettings may install a selection listener as a graph
 * property and removes it in a finally block. Two boolean fields record whether this instance
 * installed each property. The string constants serve both as option keys and as choice values, so
 * the same names must be used when registering and when reading.
 */
package app.layout2;

import layout.Layouter;
import app.layout.cost.GridSettings;
import app.layout.cost.LayoutConfig;
import app.layout.cost.PenaltySettings;
import app.layout.cost.PenaltyValues;
import app.table.Graph;
import app.ui.ConstraintBuilder;
import app.ui.OptionItem;
import app.ui.LayoutOptionGroup;
import app.ui.LayoutOptionSet;

/**
 * Option registration and configuration for the polyline edge router.
 */
public class PolylineRouterOptions extends AbstractLayoutProvider {

    /**
     * Passed to the superclass constructor as this provider's identifier.
     */
    private static final String ALGORITHM_ID = "POLYLINE_EDGE_ROUTER";

    /**
     * Each constant is either an option key or a choice value; applyOptions compares the stored
     * choice strings against these same constants.
     */
    protected static final String LAYOUT_OPTION = "LAYOUT";
    protected static final String SCOPE_OPTION = "SCOPE";
    protected static final String SCOPE_ALL_EDGES_CHOICE = "SCOPE_ALL_EDGES";
    protected static final String SCOPE_SELECTED_EDGES_CHOICE = "SCOPE_SELECTED_EDGES";
    protected static final String SCOPE_NODES_EDGES_CHOICE = "SCOPE_EDGES_AT_SELECTED_NODES";
    protected static final String OPTIMIZATION_STRATEGY_OPTION = "OPTIMIZATION_STRATEGY";
    protected static final String STRATEGY_BALANCED_CHOICE = "STRATEGY_BALANCED";
    protected static final String STRATEGY_BENDS_CHOICE = "STRATEGY_MINIMIZE_BENDS";
    protected static final String STRATEGY_CROSSINGS_CHOICE = "STRATEGY_MINIMIZE_CROSSINGS";
    protected static final String MONOTONIC_RESTRICTION_OPTION = "MONOTONIC_RESTRICTION";
    protected static final String MONOTONIC_NONE_CHOICE = "MONOTONIC_NONE";
    protected static final String MONOTONIC_HORIZONTAL_CHOICE = "MONOTONIC_HORIZONTAL";
    protected static final String MONOTONIC_VERTICAL_CHOICE = "MONOTONIC_VERTICAL";
    protected static final String MONOTONIC_BOTH_CHOICE = "MONOTONIC_BOTH";
    protected static final String MINIMAL_DISTANCES_OPTION = "MINIMAL_DISTANCES";
    protected static final String MINIMAL_EDGE_EDGE_DISTANCE_OPTION = "MINIMAL_EDGE_TO_EDGE_DISTANCE";
    protected static final String MINIMAL_NODE_EDGE_DISTANCE_OPTION = "MINIMAL_NODE_TO_EDGE_DISTANCE";
    protected static final String MINIMAL_NODE_CORNER_DISTANCE_OPTION = "MINIMAL_NODE_CORNER_DISTANCE";
    protected static final String MINIMAL_FIRST_SEGMENT_OPTION = "MINIMAL_FIRST_SEGMENT_LENGTH";
    protected static final String MINIMAL_LAST_SEGMENT_OPTION = "MINIMAL_LAST_SEGMENT_LENGTH";
    protected static final String GRID_SETTINGS_OPTION = "GRID_SETTINGS";
    protected static final String GRID_ENABLED_OPTION = "GRID_ENABLED";
    protected static final String GRID_SPACING_OPTION = "GRID_SPACING";
    protected static final String CONSIDER_NODE_LABELS_OPTION = "CONSIDER_NODE_LABELS";
    protected static final String CONSIDER_EDGE_LABELS_OPTION = "CONSIDER_EDGE_LABELS";
    protected static final String ENABLE_REROUTING_OPTION = "ENABLE_REROUTING";
    protected static final String MAXIMAL_DURATION_OPTION = "MAXIMAL_DURATION";
    protected static final String POLYLINE_ROUTING_OPTION = "POLYLINE_ROUTING";
    protected static final String ENABLE_POLYLINE_ROUTING_OPTION = "ENABLE_POLYLINE_ROUTING";
    protected static final String PREFERRED_SEGMENT_LENGTH_OPTION = "PREFERRED_POLYLINE_SEGMENT_LENGTH";

    // Set when this module installed the graph property itself and must remove it afterwards.
    private boolean selectionListenerAttached;
    /**
     * Counterpart of the flag above for the edges-at-selected-nodes scope and its node selection
     * key.
     */
    private boolean nodeListenerAttached;

    public PolylineRouterOptions() {
        super(ALGORITHM_ID);
        setRefreshViews(true);
    }

    @Override
    protected LayoutOptionSet createSettings() {
        // The option set takes the provider's name, and the constraint builder is bound to it so
        // that dependencies can refer to its items.
        LayoutOptionSet options = new LayoutOptionSet(getName());
        ConstraintBuilder constraints = new ConstraintBuilder(options);
        LayoutConfig defaults = new LayoutConfig();
        PenaltySettings penalty = defaults.penaltySettings();
        GridSettings grid = defaults.gridSettings();

        // Items added from here go into the layout section until useSection switches to the
        // polyline routing section.
        options.useSection(LAYOUT_OPTION);
        // A default scope of 0 selects index 0 (all edges), and any other value selects index 1
        // (selected edges), so the nodes scope is never preselected.
        byte defaultScope = defaults.scope();
        options.addChoice(SCOPE_OPTION,
                new String[] { SCOPE_ALL_EDGES_CHOICE, SCOPE_SELECTED_EDGES_CHOICE, SCOPE_NODES_EDGES_CHOICE },
                defaultScope == 0 ? 0 : 1);
        options.addChoice(OPTIMIZATION_STRATEGY_OPTION,
                new String[] { STRATEGY_BALANCED_CHOICE, STRATEGY_BENDS_CHOICE, STRATEGY_CROSSINGS_CHOICE }, 0);
        // getMode must lie in 0..3 because it indexes a four-entry table: mode 1 gives index 2
        // (vertical), mode 2 gives index 1 (horizontal), and mode 3 gives index 3 (both).
        options.addChoice(MONOTONIC_RESTRICTION_OPTION,
                new String[] {
                        MONOTONIC_NONE_CHOICE,
                        MONOTONIC_HORIZONTAL_CHOICE,
                        MONOTONIC_VERTICAL_CHOICE,
                        MONOTONIC_BOTH_CHOICE },
                // The mode's bits are vertical 1 and horizontal 2, as applyOptions writes them back.
                new int[] { 0, 2, 1, 3 }[penalty.getMode()]);

        LayoutOptionGroup distances = new LayoutOptionGroup();
        distances.setAttribute("OptionGroup.title", MINIMAL_DISTANCES_OPTION);
        distances.add(options.addDouble(MINIMAL_EDGE_EDGE_DISTANCE_OPTION, penalty.getEdgeDistance()));
        distances.add(options.addDouble(MINIMAL_NODE_EDGE_DISTANCE_OPTION, defaults.nodeEdgeDistance()));
        distances.add(options.addDouble(MINIMAL_NODE_CORNER_DISTANCE_OPTION, penalty.getGroupDistance()));
        distances.add(options.addDouble(MINIMAL_FIRST_SEGMENT_OPTION, penalty.getCrossingWeight()));
        distances.add(options.addDouble(MINIMAL_LAST_SEGMENT_OPTION, penalty.getNodeWeight()));

        // The grid checkbox is ticked only when the default config carries GridSettings, and the
        // spacing falls back to 10.0 when it carries none.
        LayoutOptionGroup gridGroup = new LayoutOptionGroup();
        gridGroup.setAttribute("OptionGroup.title", GRID_SETTINGS_OPTION);
        OptionItem gridEnabled = gridGroup.add(
                options.addBoolean(GRID_ENABLED_OPTION, grid != null));
        OptionItem gridSpacing = gridGroup.add(
                options.addDouble(GRID_SPACING_OPTION, grid != null ? grid.getSpacing() : 10.0));
        // Makes the spacing item depend on the checkbox holding TRUE.
        constraints.addDependency(gridEnabled, Boolean.TRUE, gridSpacing);

        options.addBoolean(CONSIDER_NODE_LABELS_OPTION, defaults.considerNodeLabels());
        options.addBoolean(CONSIDER_EDGE_LABELS_OPTION, defaults.considerEdgeLabels());
        options.addBoolean(ENABLE_REROUTING_OPTION, defaults.enableRerouting());
        // The duration defaults to 0, which applyOptions reads as no time limit.
        options.addInt(MAXIMAL_DURATION_OPTION, 0);

        options.useSection(POLYLINE_ROUTING_OPTION);
        OptionItem polylineEnabled = options.addBoolean(ENABLE_POLYLINE_ROUTING_OPTION, true);
        OptionItem polylineSegment = options.addDouble(
                PREFERRED_SEGMENT_LENGTH_OPTION,
                defaults.preferredPolylineSegmentLength());
        constraints.addDependency(polylineEnabled, Boolean.TRUE, polylineSegment);

        return options;
    }

    @Override
    protected void applySettings() {
        // Starts from the LayoutConfig defaults; applyOptions then overwrites every field it sets
        // from the current option values.
        LayoutConfig config = new LayoutConfig();
        LayoutOptionSet options = getSettings();
        applyOptions(config, options);

        Graph graph = getGraph();
        attachSelectionListeners(graph, options);
        // The finally block removes any listener installed here even if launchLayout throws, so a
        // property added for one run does not remain on the graph.
        try {
            launchLayout(config);
        } finally {
            detachSelectionListeners(graph, options);
        }
    }

    /**
     * Installs a listener only when the graph has no attribute under the key, and sets the flag to
     * match so that detach removes only what this call added. The scope holds a single choice, so
     * at most one branch runs and the early return skips nothing.
     */
    protected void attachSelectionListeners(Graph graph, LayoutOptionSet options) {
        if (SCOPE_SELECTED_EDGES_CHOICE.equals(options.getString(SCOPE_OPTION))) {
            selectionListenerAttached = graph.getAttribute(Layouter.SELECTION_SCOPE_KEY) == null;
            if (!selectionListenerAttached) {
                return;
            }
            graph.setProperty(Layouter.SELECTION_SCOPE_KEY, new SelectionScopeListener(this, graph));
        }
        if (SCOPE_NODES_EDGES_CHOICE.equals(options.getString(SCOPE_OPTION))) {
            nodeListenerAttached = graph.getAttribute(Layouter.NODE_SELECTION_KEY) == null;
            if (nodeListenerAttached) {
                graph.setProperty(Layouter.NODE_SELECTION_KEY, new NodeSelectionListener(this, graph));
            }
        }
    }

    /**
     * Mirrors attach: it removes a key only when its flag is set, and it clears the flag so the
     * next run starts unset.
     */
    protected void detachSelectionListeners(Graph graph, LayoutOptionSet options) {
        if (SCOPE_SELECTED_EDGES_CHOICE.equals(options.getString(SCOPE_OPTION))) {
            if (!selectionListenerAttached) {
                return;
            }
            selectionListenerAttached = false;
            graph.removeProperty(Layouter.SELECTION_SCOPE_KEY);
        }
        if (SCOPE_NODES_EDGES_CHOICE.equals(options.getString(SCOPE_OPTION))) {
            if (!nodeListenerAttached) {
                return;
            }
            nodeListenerAttached = false;
            graph.removeProperty(Layouter.NODE_SELECTION_KEY);
        }
    }

    protected void applyOptions(LayoutConfig config, LayoutOptionSet options) {
        String scopeChoice = options.getString(SCOPE_OPTION);
        // Maps the scope to byte codes: nodes gives 4, all edges gives 0, and selected edges or
        // any unrecognised string gives 2.
        if (SCOPE_NODES_EDGES_CHOICE.equals(scopeChoice)) {
            config.setScope((byte) 4);
        } else if (SCOPE_ALL_EDGES_CHOICE.equals(scopeChoice)) {
            config.setScope((byte) 0);
        } else {
            config.setScope((byte) 2);
        }

        PenaltySettings penalty = config.penaltySettings();
        String strategy = options.getString(OPTIMIZATION_STRATEGY_OPTION);
        PenaltyValues values = penalty.getSettings();
        // The bend penalty stays 3.0 and only the crossing penalty varies: balanced gives 1.0,
        // minimize bends gives 0.0 so crossings cost nothing, and the crossings choice or any
        // other string gives 5.0.
        if (strategy.equals(STRATEGY_BALANCED_CHOICE)) {
            values.setBendPenalty(3.0);
            values.setCrossingPenalty(1.0);
        } else if (strategy.equals(STRATEGY_BENDS_CHOICE)) {
            values.setBendPenalty(3.0);
            values.setCrossingPenalty(0.0);
        } else {
            values.setBendPenalty(3.0);
            values.setCrossingPenalty(5.0);
        }

        String monotonic = options.getString(MONOTONIC_RESTRICTION_OPTION);
        // Any string matching none of the three choices falls through to MODE_NONE.
        if (monotonic.equals(MONOTONIC_BOTH_CHOICE)) {
            penalty.setMode(PenaltySettings.MODE_ALL);
        } else if (monotonic.equals(MONOTONIC_HORIZONTAL_CHOICE)) {
            penalty.setMode(PenaltySettings.MODE_HORIZONTAL);
        } else if (monotonic.equals(MONOTONIC_VERTICAL_CHOICE)) {
            penalty.setMode(PenaltySettings.MODE_VERTICAL);
        } else {
            penalty.setMode(PenaltySettings.MODE_NONE);
        }

        // Each option is written to the same config field it was seeded from in createSettings, so
        // unchanged options reproduce the defaults.
        penalty.setEdgeDistance(options.getDouble(MINIMAL_EDGE_EDGE_DISTANCE_OPTION));
        config.setNodeEdgeDistance(options.getDouble(MINIMAL_NODE_EDGE_DISTANCE_OPTION));
        penalty.setGroupDistance(options.getDouble(MINIMAL_NODE_CORNER_DISTANCE_OPTION));
        penalty.setCrossingWeight(options.getDouble(MINIMAL_FIRST_SEGMENT_OPTION));
        penalty.setNodeWeight(options.getDouble(MINIMAL_LAST_SEGMENT_OPTION));

        // An enabled grid gets its origin at (0, 0) with the chosen spacing; disabling it stores
        // null, which createSettings treats as grid off.
        if (options.getBoolean(GRID_ENABLED_OPTION)) {
            double spacing = options.getDouble(GRID_SPACING_OPTION);
            config.setGrid(new GridSettings(0.0, 0.0, spacing));
        } else {
            config.setGrid(null);
        }

        config.setConsiderNodeLabels(options.getBoolean(CONSIDER_NODE_LABELS_OPTION));
        config.setConsiderEdgeLabels(options.getBoolean(CONSIDER_EDGE_LABELS_OPTION));
        config.setEnableRerouting(options.getBoolean(ENABLE_REROUTING_OPTION));
        config.setEnablePolylineRouting(options.getBoolean(ENABLE_POLYLINE_ROUTING_OPTION));
        config.setPreferredSegmentLength(options.getDouble(PREFERRED_SEGMENT_LENGTH_OPTION));

        // A duration of 0 means no time limit; otherwise seconds are converted to milliseconds.
        int duration = options.getInt(MAXIMAL_DURATION_OPTION);
        // For example, 30 becomes 30000 ms; the 1000L literal makes the multiplication long, so
        // large second counts do not overflow int.
        if (duration == 0) {
            config.setMaxDuration(Long.MAX_VALUE);
        } else {
            config.setMaxDuration(duration * 1000L);
        }
    }
}
