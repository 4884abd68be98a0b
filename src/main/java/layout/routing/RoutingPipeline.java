/*
 * Delegates each layout run to a replaceable PathFinder and hands it the same RoutingEdgeSettings
 * object on every run.
 */
package layout.routing;

import layout.GraphView;
import layout.Layouter;
import layout.PathFinder;

/**
 * The channel edge router: routes the edges marked under {@link #ROUTING_KEY} (all edges if
 * nothing is there) with its path finder and edge settings.
 */
public class RoutingPipeline implements Layouter {
  /** The data that marks the edges to route: the selection scope of the routers. */
  public static final Object ROUTING_KEY = Layouter.SELECTION_SCOPE_KEY;

  /**
   * This is the default path finder, and setRouter can swap it out.
   */
  private PathFinder router = new OrthogonalPatternPathFinder();
  private RoutingEdgeSettings edgeSettings = new RoutingEdgeSettings();

  public PathFinder getRouter() {
    return router;
  }

  public void setRouter(PathFinder router) {
    this.router = router;
  }

  public void setEdgeSettings(RoutingEdgeSettings edgeSettings) {
    this.edgeSettings = edgeSettings;
  }

  public void doLayout(GraphView graph) {
    // The pipeline picks no edges itself; the router's route method decides which edges are
    // routed.
    router.route(graph, edgeSettings);
  }
}
