package app.layout.cost;

import app.geom.BoundsRect;

import java.util.List;

/**
 * The router that does the routing of a {@link RoutingManager} run.
 */
public interface RouterDelegate extends RouterBase {
  /** Routes the edges around the routed nodes inside the bounds. */
  void route(List routedNodes, BoundsRect bounds);

  /** The segments of the routes that start or end at the routed node. */
  List getRoutesAt(RoutedNode node);

  /** Forgets the run. */
  void clear();
}
