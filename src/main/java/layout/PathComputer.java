package layout;

import app.graph.PointList;
import app.geom.Box;
import app.geom.Path;

/**
 * Strategy interface that abstracts from the computation of paths around
 * the nodes and edges.
 *
 */
public interface PathComputer {
  /**
   * Yields the data key of this strategy.
   * @return the data key
   */
  Object getDataKey();

  /**
   * Computes a box for the given path.
   * @param path the path
   * @param edgeBounds the bounds
   * @param data the callback data that may be used for the computation.
   * @return the computed box
   */
  Box computeEdgePath( Path path,
                                           Bounds edgeBounds,
                                           Object data );

  /**
   * Computes a path from the given node area rectangle.
   * @param node the node box
   * @param nodeBounds the bounds of the node area
   * @return the actual path
   */
  PointList computeNodeArea( NodeBox node,
                                                          Bounds nodeBounds);

  /**
   * Computes a position from a box.
   * @param label the box
   * @param edgeBounds the bounds
   * @return the computed position
   */
  Object computeLabelPosition( Box label,
                                                      Bounds edgeBounds );
}
