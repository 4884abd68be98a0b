package app.layout.cost;

import app.geom.BoundsRect;

import java.util.List;

/**
 * Queries on the routes of a run.
 */
public interface RouterBase {
  /** The graph nodes at the cell. */
  List getNodesAt(NodeData node);

  /** The routed nodes whose routes pass the cell. */
  List getRoutes(NodeData node);

  /** The segments that lie in the rectangle. */
  List getRoutesIn(BoundsRect rect);

  /** The area of the run. */
  BoundsRect getBounds();
}
