package app.layout2;

import layout.ProcessorList;
import layout.SelectionProcessor;
import app.layout.execution.ChainExecutor;
import app.layout.router.EdgeRouterConfig;
import layout.shuffle.ShuffleLayoutAlgorithm;
import app.table.Graph;
import app.table.GraphAccess;
import app.ui.LayoutOptionGroup;
import app.ui.LayoutOptionSet;
import app.graph.ObjectMap;

/**
 * Provides the organic edge router as a layout module.
 */
public class OrganicEdgeRouterProvider extends AbstractLayoutProvider {

  /**
   * The algorithm's ID.
   */
  protected static final String ALGORITHM_ID = "ORGANIC_EDGE_ROUTER";

  /**
   * The layout options group.
   */
  protected static final String LAYOUT_OPTIONS_GROUP = "LAYOUT_OPTIONS";

  /**
   * Specifies whether the layout will be applied to the selected graph elements only.
   */
  protected static final String SELECTION_ONLY_OPTION = "SELECTION_ONLY";

  /**
   * The minimal node distance used by the router.
   */
  protected static final String MIN_NODE_DISTANCE_OPTION = "MINIMAL_NODE_DISTANCE";

  /**
   * Specifies whether the router uses bends.
   */
  protected static final String USE_BENDS_OPTION = "USE_BENDS";

  /**
   * Specifies whether only the necessary edges are routed.
   */
  protected static final String ROUTE_ONLY_NECESSARY_OPTION = "ROUTE_ONLY_NECESSARY";

  /**
   * Specifies whether nodes may be moved by the layout process.
   */
  protected static final String ALLOW_MOVING_NODES_OPTION = "ALLOW_MOVING_NODES";

  /**
   * Constructs the provider.
   */
  public OrganicEdgeRouterProvider() {
    super(ALGORITHM_ID);
  }

  /**
   * Creates the layout options.
   */
  @Override
  protected LayoutOptionSet createSettings() {
    LayoutOptionSet op = new LayoutOptionSet(getName());

    EdgeRouterConfig router = new EdgeRouterConfig();

    LayoutOptionGroup group = new LayoutOptionGroup();
    group.setAttribute("OptionGroup.title", LAYOUT_OPTIONS_GROUP);

    group.add(op.addBoolean(SELECTION_ONLY_OPTION, false));

    // The default is truncated to an int, and the user value is limited to 10–300.
    group.add(op.addInt(MIN_NODE_DISTANCE_OPTION, (int) router.getMinimalDistance(), 10, 300));

    group.add(op.addBoolean(USE_BENDS_OPTION, router.isUsingBends()));

    // The option is the inverse of routingAll. configureRouter negates it again, so the default
    // round-trips unchanged.
    group.add(op.addBoolean(ROUTE_ONLY_NECESSARY_OPTION, !router.isRoutingAll()));

    group.add(op.addBoolean(ALLOW_MOVING_NODES_OPTION, false));

    return op;
  }

  /**
   * Builds the processor chain from the options and runs the layout.
   */
  @Override
  protected void applySettings() {
    // A fresh config per run keeps settings from leaking between runs.
    EdgeRouterConfig router = new EdgeRouterConfig();

    LayoutOptionSet op = getSettings();

    configureRouter(router, op);

    ProcessorList chain = new ProcessorList();

    // When nodes may move, this list is appended first, so it runs ahead of the router.
    if (op.getBoolean(ALLOW_MOVING_NODES_OPTION)) {
      ProcessorList pl = new ProcessorList();
      pl.append(router.createPreprocessor());

      pl.append(new ShuffleLayoutAlgorithm(0.0));

      chain.append(pl);
    }

    if (router.isUsingBends()) {
      // The router runs as the delegate of a selection processor keyed on ROUTER_KEY, which is
      // restricted to the selection when selection-only is set.
      SelectionProcessor prc = new SelectionProcessor();
      prc.setSelectionKey(EdgeRouterConfig.ROUTER_KEY);
      prc.setSelectionOnly(op.getBoolean(SELECTION_ONLY_OPTION));
      prc.setDelegate(router);
      chain.append(prc);
      if (AbstractModule.enabled)
        chain.append(router);
    } else {
      chain.append(router);
    }

    Graph g = getGraph();

    preserveSelection(g, op);

    // The finally block puts the saved key data back even when the layout throws, so a failed run
    // leaves no selection data on the graph.
    try {
      launchLayout(new ChainExecutor(chain));
    } finally {
      restoreSelection(g, op);
    }
  }

  /**
   * Registers the current selection data for the router, saving the previous data.
   * 
   * @param g The graph for which the layout will be applied.
   * @param op The layout options.
   */
  protected void preserveSelection(Graph g, LayoutOptionSet op) {
    if (op.getBoolean(SELECTION_ONLY_OPTION)) {
      ObjectMap data = GraphAccess.getSelectionMap(g);
      saveData(g, SelectionProcessor.SUBGRAPH_KEY);
      // Both keys get the same selection map. Each key's previous value is saved before it is
      // overwritten, so restoreSelection can put it back.
      g.setProperty(SelectionProcessor.SUBGRAPH_KEY, data);

      saveData(g, EdgeRouterConfig.ROUTER_KEY);
      g.setProperty(EdgeRouterConfig.ROUTER_KEY, data);
    }
  }

  /**
   * Restores the previous selection data for the router.
   * 
   * @param g The graph for which the layout will be applied.
   * @param op The layout options.
   */
  protected void restoreSelection(Graph g, LayoutOptionSet op) {
    if (op.getBoolean(SELECTION_ONLY_OPTION)) {
      // Keys are restored in the reverse order they were saved.
      restoreData(g, EdgeRouterConfig.ROUTER_KEY);
      restoreData(g, SelectionProcessor.SUBGRAPH_KEY);
    }
  }

  /**
   * Passes the layout settings from the options to the router configuration.
   * 
   * @param router The router configuration instance to write to.
   * @param op The options to read from.
   */
  protected void configureRouter(EdgeRouterConfig router, LayoutOptionSet op) {
    router.setMinimalDistance(op.getInt(MIN_NODE_DISTANCE_OPTION));
    router.setUsingBends(op.getBoolean(USE_BENDS_OPTION));
    router.setRoutingAll(!op.getBoolean(ROUTE_ONLY_NECESSARY_OPTION));
  }
}
