/*
 * Routes a given list of edges by setting up a LayoutConfig with bend, edge-crossing and
 * node-crossing penalties and running it on the graph. The list reaches the router as the graph's
 * selection-scope data. The short route takes edgesToRoute(graph) and the class constants, and the
 * longer overload accepts other costs. Whatever selection-scope data the graph held before is put
 * back after the run, even when the layout throws.
 */
package layout.routing;

import app.graph.Attribute;
import app.graph.Edge;
import app.graph.ObjectMap;
import app.layout.cost.GridSettings;
import app.layout.cost.LayoutConfig;
import app.util.MapFactory;
import layout.GraphView;
import layout.Layouter;
import layout.PathFinder;

import java.util.List;

/**
 * Finds orthogonal shortest paths on a grid around the nodes with the polyline router's search,
 * with a bend cost of 1 and a node crossing cost of 50 per ten pixels of length.
 */
public class OrthogonalShortestPathPathFinder extends PathFinder {
  static final double BEND_COST = 1;
  static final double NODE_CROSSING_COST = 50;

  public void route(GraphView graph, RoutingEdgeSettings settings) {
    route(graph, settings, edgesToRoute(graph), BEND_COST, NODE_CROSSING_COST);
  }

  /** Routes the edges of the list orthogonally with the given costs. */
  void route(GraphView graph, RoutingEdgeSettings settings, List<Edge> edges, double bendCost,
      double nodeCrossingCost) {
    LayoutConfig config = new LayoutConfig();
    config.setEnablePolylineRouting(false);
    // Two different distances are in play: the node-to-edge distance comes from this path finder,
    // and the edge-to-edge distance comes from the shared settings.
    config.setNodeEdgeDistance(getMinimumDistance());
    config.penaltySettings().setEdgeDistance(settings.getMinimumDistance());
    config.penaltySettings().getSettings().setBendPenalty(bendCost);
    config.penaltySettings().getSettings().setCrossingPenalty(getEdgeCrossingCost());
    config.penaltySettings().getSettings().setNodeCrossingPenalty(nodeCrossingCost);
    // Either side can switch on grid routing, and the path finder's own spacing wins when its grid
    // is on. For example, with the finder's grid off and the settings' grid on at spacing 20, the
    // grid spacing is 20.
    if (isGridRouting() || settings.isGridRouting()) {
      config.setGrid(new GridSettings(0, 0, isGridRouting() ? getGridSpacing() : settings.getGridSpacing()));
    }
    // The edges go to the router as its selection scope for this run.
    ObjectMap marks = MapFactory.createMap();
    for (Edge e : edges) {
      marks.setBool(e, true);
    }
    // The previous value is saved so that the finally block can restore it, or remove the key when
    // nothing was there.
    Attribute old = graph.getAttribute(Layouter.SELECTION_SCOPE_KEY);
    graph.setProperty(Layouter.SELECTION_SCOPE_KEY, marks);
    config.setScope((byte) 2);
    try {
      config.doLayout(graph);
    } finally {
      if (old != null) {
        graph.setProperty(Layouter.SELECTION_SCOPE_KEY, old);
      } else {
        graph.removeProperty(Layouter.SELECTION_SCOPE_KEY);
      }
    }
  }
}
