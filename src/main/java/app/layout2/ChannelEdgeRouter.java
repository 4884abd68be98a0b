/*
 * Builds the option set for orthogonal edge routing and, on apply, turns those options into a
 * configured path finder inside a new RoutingPipeline before running the layout. createSettings
 * takes its defaults from the router that a freshly built pipeline carries. applySettings reads
 * the options back and configures both the router and the pipeline's edge settings. It then places
 * a scope listener on the graph under the routing key, launches the layout, and removes the
 * listener afterwards. The listenerAttached field links installListener to removeListener, so
 * removeListener deletes the key only after installListener has set it.
 */
package app.layout2;

import app.table.Graph;
import app.ui.ConstraintBuilder;
import app.ui.OptionItem;
import app.ui.LayoutOptionGroup;
import app.ui.LayoutOptionSet;
import app.ui.OptionMeta;
import layout.PathFinder;
import layout.routing.OrthogonalPatternPathFinder;
import layout.routing.OrthogonalShortestPathPathFinder;
import layout.routing.RoutingEdgeSettings;
import layout.routing.RoutingPipeline;

/**
 * Layout module that routes edges with a {@link layout.routing.RoutingPipeline},
 * using either an orthogonal pattern path finder or an orthogonal shortest-path
 * path finder.
 */
public class ChannelEdgeRouter extends AbstractLayoutProvider {

  // Messages and translation macros

  protected static final String CHANNEL_EDGE_ROUTER_KEY = "CHANNEL_EDGE_ROUTER";

  protected static final String LAYOUT_OPTIONS_KEY = "LAYOUT_OPTIONS";
  protected static final String PATHFINDER_KEY = "PATHFINDER";
  protected static final String ORTHOGONAL_PATTERN_PATH_FINDER_KEY = "ORTHOGONAL_PATTERN_PATH_FINDER";
  protected static final String ORTHOGONAL_SHORTESTPATH_PATH_FINDER_KEY = "ORTHOGONAL_SHORTESTPATH_PATH_FINDER";
  protected static final String SCOPE_KEY = "SCOPE";
  protected static final String SCOPE_ALL_EDGES_KEY = "SCOPE_ALL_EDGES";
  protected static final String SCOPE_SELECTED_EDGES_KEY = "SCOPE_SELECTED_EDGES";
  protected static final String SCOPE_AT_SELECTED_NODES_KEY = "SCOPE_AT_SELECTED_NODES";
  protected static final String MINIMUM_DISTANCE_KEY = "MINIMUM_DISTANCE";
  protected static final String ACTIVATE_GRID_ROUTING_KEY = "ACTIVATE_GRID_ROUTING";
  protected static final String GRID_SPACING_KEY = "GRID_SPACING";

  /**
   * The three cost options below are tied to the pattern path finder choice through the
   * dependencies added in createSettings.
   */
  protected static final String COST_KEY = "COST";
  protected static final String BEND_COST_FACTOR_KEY = "BEND_COST_FACTOR";
  protected static final String EDGE_CROSSING_COST_KEY = "EDGE_CROSSING_COST";
  protected static final String NODE_CROSSING_COST_KEY = "NODE_CROSSING_COST";

  /**
   * Selection support is switched on; two of the three scope choices act on the currently selected
   * edges or nodes.
   */
  public ChannelEdgeRouter() {
    super(CHANNEL_EDGE_ROUTER_KEY);
    setSelectionSupported(true);
  }

  /**
   * Defaults come from whatever router a new RoutingPipeline holds, so the option values start
   * where the pipeline's own configuration starts.
   */
  protected LayoutOptionSet createSettings() {
    LayoutOptionSet set = new LayoutOptionSet(getName());

    ConstraintBuilder constraintBuilder = new ConstraintBuilder(set);

    RoutingPipeline pipeline = new RoutingPipeline();

    double minimumDistance;
    boolean gridRouting;
    double gridSpacing;

    double bendCostFactor;
    double edgeCrossingCost;
    double nodeCrossingCost;

    // The pattern finder is checked first and is the only branch that reads all six values from
    // the router itself.
    if (pipeline.getRouter() instanceof OrthogonalPatternPathFinder) {
      OrthogonalPatternPathFinder router = (OrthogonalPatternPathFinder) pipeline.getRouter();

      minimumDistance = router.getMinimumDistance();
      gridRouting = router.isGridRouting();
      gridSpacing = router.getGridSpacing();

      bendCostFactor = router.getBendCostFactor();
      edgeCrossingCost = router.getEdgeCrossingCost();
      nodeCrossingCost = router.getNodeCrossingCost();
    }
    else if (pipeline.getRouter() instanceof OrthogonalShortestPathPathFinder) {
      OrthogonalShortestPathPathFinder router = (OrthogonalShortestPathPathFinder) pipeline.getRouter();

      minimumDistance = router.getMinimumDistance();
      gridRouting = router.isGridRouting();
      gridSpacing = router.getGridSpacing();

      bendCostFactor = 1;
      edgeCrossingCost = 5;
      nodeCrossingCost = 50;
    }
    else {
      minimumDistance = 10;
      gridRouting = true;
      gridSpacing = 20;

      bendCostFactor = 1;
      edgeCrossingCost = 5;
      nodeCrossingCost = 20;
    }


    // Picks the default index of the path finder choice: 1 selects the shortest-path key, 0 the
    // pattern key.
    boolean shortestPath = pipeline.getRouter() instanceof OrthogonalShortestPathPathFinder;

    LayoutOptionGroup layoutGroup = new LayoutOptionGroup();
    layoutGroup.setAttribute("OptionGroup.title", LAYOUT_OPTIONS_KEY);

    OptionItem optionPathFinder = layoutGroup.add(set.addChoice(PATHFINDER_KEY,
      new String[] {ORTHOGONAL_PATTERN_PATH_FINDER_KEY, ORTHOGONAL_SHORTESTPATH_PATH_FINDER_KEY},
      shortestPath ? 1 : 0));

    // Index 0 makes all edges the default scope.
    layoutGroup.add(set.addChoice(SCOPE_KEY,
      new String[] {SCOPE_ALL_EDGES_KEY, SCOPE_SELECTED_EDGES_KEY, SCOPE_AT_SELECTED_NODES_KEY},
      0));

    OptionItem optionMinimumDistance = layoutGroup.add(set.addDouble(MINIMUM_DISTANCE_KEY, minimumDistance));
    // The finer step of 4.0 is set only when the shortest-path finder is the default.
    if (shortestPath) {
      optionMinimumDistance.setAttribute(OptionMeta.SUGGESTED_STEP, new Double(4.0));
    }

    OptionItem optionGridRouting = layoutGroup.add(set.addBoolean(ACTIVATE_GRID_ROUTING_KEY, gridRouting));
    OptionItem optionGridSpacing = layoutGroup.add(set.addDouble(GRID_SPACING_KEY, gridSpacing));
    optionGridSpacing.setAttribute(OptionMeta.SUGGESTED_STEP, new Double(2.0));
    // Ties the grid spacing item to the grid routing checkbox having the value true.
    constraintBuilder.addDependency(optionGridRouting, Boolean.TRUE, optionGridSpacing);

    LayoutOptionGroup costGroup = new LayoutOptionGroup();
    costGroup.setAttribute("OptionGroup.title", COST_KEY);

    OptionItem optionBendCostFactor = costGroup.add(set.addDouble(BEND_COST_FACTOR_KEY, bendCostFactor));
    OptionItem optionEdgeCrossingCost = costGroup.add(set.addDouble(EDGE_CROSSING_COST_KEY, edgeCrossingCost));
    OptionItem optionNodeCrossingCost = costGroup.add(set.addDouble(NODE_CROSSING_COST_KEY, nodeCrossingCost));

    constraintBuilder.addDependency(optionPathFinder, ORTHOGONAL_PATTERN_PATH_FINDER_KEY, optionBendCostFactor);
    constraintBuilder.addDependency(optionPathFinder, ORTHOGONAL_PATTERN_PATH_FINDER_KEY, optionEdgeCrossingCost);
    constraintBuilder.addDependency(optionPathFinder, ORTHOGONAL_PATTERN_PATH_FINDER_KEY, optionNodeCrossingCost);

    return set;
  }

  // true while this module has registered its own routing-key data on the graph
  private boolean listenerAttached;

  /**
   * The finally block removes the routing-key listener even if launchLayout throws, so the graph
   * is not left holding this module's scope data.
   */
  protected void applySettings() {
    RoutingPipeline pipeline = new RoutingPipeline();

    LayoutOptionSet options = getSettings();
    configureRouting(pipeline, options);

    Graph graph = getGraph();
    installListener(graph, options);

    try {
      launchLayout(pipeline);
    } finally {
      removeListener(graph, options);
    }
  }

  protected void installListener(Graph graph, LayoutOptionSet options) {
    // A listener is installed only when the graph has nothing under the routing key; existing data
    // is left in place, and the false flag then keeps removeListener from deleting it.
    listenerAttached = (graph.getAttribute(RoutingPipeline.ROUTING_KEY) == null);
    if (listenerAttached) {
      // Exact string matches on the scope choice; the last branch handles the selected-nodes key
      // and any other value.
      if (options.getString(SCOPE_KEY).equals(SCOPE_ALL_EDGES_KEY)) {
        graph.setProperty(RoutingPipeline.ROUTING_KEY, new ScopeAllEdgesListener(this));
      }
      else if (options.getString(SCOPE_KEY).equals(SCOPE_SELECTED_EDGES_KEY)) {
        graph.setProperty(RoutingPipeline.ROUTING_KEY, new SelectionScopeListener(this, graph));
      }
      else {
        graph.setProperty(RoutingPipeline.ROUTING_KEY, new NodeSelectionListener(this, graph));
      }
    }
  }

  /**
   * The flag is cleared before the property is removed, so a second call does nothing.
   */
  protected void removeListener(Graph graph, LayoutOptionSet options) {
    if (listenerAttached) {
      listenerAttached = false;
      graph.removeProperty(RoutingPipeline.ROUTING_KEY);
    }
  }

  /**
   * Any path finder value other than the pattern key, not just the shortest-path key, selects the
   * shortest-path finder.
   */
  protected void configureRouting(RoutingPipeline pipeline, LayoutOptionSet options) {
    PathFinder router;
    if (options.getString(PATHFINDER_KEY).equals(ORTHOGONAL_PATTERN_PATH_FINDER_KEY)) {
      OrthogonalPatternPathFinder orthogonalPatternPathFinder = new OrthogonalPatternPathFinder();
      configurePatternPath(orthogonalPatternPathFinder, options);
      router = orthogonalPatternPathFinder;
    }
    else {
      OrthogonalShortestPathPathFinder orthogonalShortestPathPathFinder = new OrthogonalShortestPathPathFinder();
      configureShortestPath(orthogonalShortestPathPathFinder, options);
      router = orthogonalShortestPathPathFinder;
    }
    pipeline.setRouter(router);

    // The edge settings repeat the routing key, minimum distance and grid values that the router
    // already received.
    RoutingEdgeSettings settings = new RoutingEdgeSettings();
    settings.setRoutingKey(RoutingPipeline.ROUTING_KEY);
    settings.setMinimumDistance(options.getDouble(MINIMUM_DISTANCE_KEY));
    settings.setGridRouting(options.getBoolean(ACTIVATE_GRID_ROUTING_KEY));
    settings.setGridSpacing(options.getDouble(GRID_SPACING_KEY));

    pipeline.setEdgeSettings(settings);
  }

  private void configureShortestPath(OrthogonalShortestPathPathFinder router, LayoutOptionSet options) {
    router.setRoutingKey(RoutingPipeline.ROUTING_KEY);
    // The shortest-path finder takes whole numbers, so fractions are truncated: a minimum distance
    // of 7.9 becomes 7 and a grid spacing of 2.5 becomes 2.
    router.setMinimumDistance((int) options.getDouble(MINIMUM_DISTANCE_KEY));
    router.setGridRouting(options.getBoolean(ACTIVATE_GRID_ROUTING_KEY));
    router.setGridSpacing((int) options.getDouble(GRID_SPACING_KEY));
    router.setEdgeCrossingCost(options.getDouble(EDGE_CROSSING_COST_KEY));
  }

  /**
   * Unlike the shortest-path setup, distances stay as doubles and all three cost options are
   * applied.
   */
  private void configurePatternPath(OrthogonalPatternPathFinder router, LayoutOptionSet options) {
    router.setRoutingKey(RoutingPipeline.ROUTING_KEY);
    router.setMinimumDistance(options.getDouble(MINIMUM_DISTANCE_KEY));
    router.setGridRouting(options.getBoolean(ACTIVATE_GRID_ROUTING_KEY));
    router.setGridSpacing(options.getDouble(GRID_SPACING_KEY));

    router.setBendCostFactor(options.getDouble(BEND_COST_FACTOR_KEY));
    router.setEdgeCrossingCost(options.getDouble(EDGE_CROSSING_COST_KEY));
    router.setNodeCrossingCost(options.getDouble(NODE_CROSSING_COST_KEY));
    // The pattern offset is always fixed at 0.0 and has no option of its own.
    router.setPatternOffset(0.0);
  }
}
