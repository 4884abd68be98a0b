package app.layout2;

import app.edit.EdgeSet;
import app.table.GraphAccess;
import app.table.Graph;
import app.ui.ConstraintBuilder;
import app.ui.LayoutOptionSet;
import layout.LayoutRunner;
import layout.ParallelEdgeOptions;

/**
 * Provider for the Parallel Edges layout algorithm.
 */
public class ParallelEdges extends AbstractLayoutProvider {

  /** The string identifying this provider and algorithm. */
  private static final String ALGORITHM_ID = "PARALLEL_EDGES"; 
  
  /**  How the scope is determined. */
  protected static final String SCOPE = "SCOPE";
  
  /**  The value for the scope option for all edges. */
  protected static final String ALL_EDGES = "ALL_EDGES"; //$NON-NLS-1$
  
  /**  The value for the scope option for selected edges. */
  protected static final String SELECTED_EDGES = "SELECTED_EDGES"; //$NON-NLS-1$
  
  /**  The value for the scope option for edges at selected nodes. */
  protected static final String AT_SELECTED_NODES = "AT_SELECTED_NODES"; //$NON-NLS-1$
  
  /**  Whether to use the selected edges as master edges. */
  protected static final String USE_SELECTED_EDGES_AS_MASTER = "USE_SELECTED_EDGES_AS_MASTER"; //$NON-NLS-1$
  
  /**  Whether the edge direction is considered. */
  protected static final String CONSIDER_EDGE_DIRECTION = "CONSIDER_EDGE_DIRECTION"; //$NON-NLS-1$
  
  /**  Whether an adaptive line distance is used. */
  protected static final String USE_ADAPTIVE_LINE_DISTANCE = "USE_ADAPTIVE_LINE_DISTANCE"; //$NON-NLS-1$
  
  /**  The line distance. */
  protected static final String LINE_DISTANCE = "LINE_DISTANCE"; //$NON-NLS-1$
  
  /**  Whether to join parallel edges at their ends. */
  protected static final String JOINS_ENDS = "JOINS_ENDS"; //$NON-NLS-1$
  
  /**  The join distance. */
  protected static final String JOIN_DISTANCE = "JOIN_DISTANCE"; //$NON-NLS-1$

  /**
   * Creates a new parallel edges provider.
   */
  public ParallelEdges() {
    super(ALGORITHM_ID);
  }

  /**
   * Creates and returns the associated options set.
   * @return the associated options set
   */
  public LayoutOptionSet createSettings() {
    // Every default except the scope and the master flag is read from a new ParallelEdgeOptions.
    LayoutOptionSet settings = new LayoutOptionSet(getName());
    ConstraintBuilder constraintFactory = new ConstraintBuilder(settings);
    ParallelEdgeOptions options = new ParallelEdgeOptions();

    // Index 0 makes ALL_EDGES the default scope.
    settings.addChoice(SCOPE, new String[]{ALL_EDGES, SELECTED_EDGES, AT_SELECTED_NODES}, 0);
    
    settings.addBoolean(USE_SELECTED_EDGES_AS_MASTER, false);
  
    settings.addBoolean(CONSIDER_EDGE_DIRECTION,
        options.isConsiderEdgeDirection());
  
    settings.addBoolean(USE_ADAPTIVE_LINE_DISTANCE,
        options.isAdaptiveLineDistance());
  
    // The default comes from a fresh ParallelEdgeOptions. The int cast drops any fractional part,
    // and the setting is limited to 0–50.
    settings.addInt(LINE_DISTANCE, (int) options.getLineDistance(), 0, 50);
   
    settings.addBoolean(JOINS_ENDS, options.isJoinsEnds());
    
    settings.addInt(JOIN_DISTANCE, (int) options.getJoinDistance(), 0, 50);
    
    // JOIN_DISTANCE is tied to JOINS_ENDS being TRUE.
    constraintFactory.addDependency(JOINS_ENDS, Boolean.TRUE, JOIN_DISTANCE);
    
    return settings;
  }

  /**
   * Executes the algorithm.
   * @see app.layout2.AbstractLayoutProvider#applySettings()
   */
  public void applySettings() {
    LayoutRunner runner = new ParallelEdgesRunner(this);
    runner.initialize();
    runner.setEnabled(true);
    
    LayoutOptionSet settings = getSettings();
    // The cast requires the runner's options to be a ParallelEdgeOptions. It is read only after
    // initialize().
    ParallelEdgeOptions options = (ParallelEdgeOptions)
        runner.getOptions();
    // The options are configured before the graph is prepared and the layout runs.
    configure(options, settings);
    
    Graph graph = getGraph();
    prepareGraph(graph, settings);
    try {
      // The finally block removes the keys set by prepareGraph even when the layout throws. If
      // prepareGraph itself throws, no cleanup runs.
      launchLayout(runner);
    } finally {
      cleanupGraph(graph, settings);
    }
  }
  
  /**
   * Prepares the graph for the layout algorithm.
   * @param graph the graph
   * @param settings the settings
   */
  protected void prepareGraph(Graph graph, LayoutOptionSet settings) {
    String scope = settings.getString(SCOPE);
    // Both restricted scopes use the same SELECTED_EDGES_KEY. This scope stores a
    // SelectedNodesListener built from all edges rather than the selected-edge set.
    if (scope.equals(AT_SELECTED_NODES)) {
      EdgeSet edges = GraphAccess.getEdges(graph);
      saveData(graph, ParallelEdgeOptions.SELECTED_EDGES_KEY);
      graph.setProperty(ParallelEdgeOptions.SELECTED_EDGES_KEY, new SelectedNodesListener(
          this, edges));
    } else if (scope.equals(SELECTED_EDGES)) {
      saveData(graph, ParallelEdgeOptions.SELECTED_EDGES_KEY);
      graph.setProperty(ParallelEdgeOptions.SELECTED_EDGES_KEY, GraphAccess.getSelectedEdges(graph));
    }
    
    // The master edges are always the selected edges, whatever scope is chosen.
    if (settings.getBoolean(USE_SELECTED_EDGES_AS_MASTER)) {
      saveData(graph, ParallelEdgeOptions.MASTER_EDGES_KEY);
      graph.setProperty(ParallelEdgeOptions.MASTER_EDGES_KEY, GraphAccess.getSelectedEdges(graph));
    }
  }
  
  /**
   * Performs cleanup at the graph.
   * @param graph the graph
   * @param settings the settings
   */
  protected void cleanupGraph(Graph graph, LayoutOptionSet settings) {
    if (settings.getBoolean(USE_SELECTED_EDGES_AS_MASTER)) {
      restoreData(graph, ParallelEdgeOptions.MASTER_EDGES_KEY);
    }
    String scope = settings.getString(SCOPE);
    // These checks must match the branches in prepareGraph. ALL_EDGES sets no key, so there is
    // nothing to disable for it.
    if (scope.equals(AT_SELECTED_NODES) || scope.equals(SELECTED_EDGES)) {
      restoreData(graph, ParallelEdgeOptions.SELECTED_EDGES_KEY);
    }
  }
  
  /**
   * Configures the options from the settings.
   * @param options the options
   * @param settings the settings
   */
  protected void configure(ParallelEdgeOptions options,
      LayoutOptionSet settings) {
    options.setEnabled(false);
  
    options.setConsiderEdgeDirection(settings.getBoolean(CONSIDER_EDGE_DIRECTION));
  
    options.setAdaptiveLineDistance(
        settings.getBoolean(USE_ADAPTIVE_LINE_DISTANCE));
  
    options.setLineDistance(settings.getInt(LINE_DISTANCE));
   
    options.setJoinsEnds(settings.getBoolean(JOINS_ENDS));
  
    options.setJoinDistance(settings.getInt(JOIN_DISTANCE));
  }

}
