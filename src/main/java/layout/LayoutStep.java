package layout;

import app.graph.Attribute;

/**
 * A layout operation that is applied to a graph.
 *
 */
public interface LayoutStep {
  /**
   * Applies this operation to the given graph.
   * @param graph the graph
   * @param adp the first attribute
   * @param apInt the second attribute
   */
  void applyLayout(GraphView graph,
                   Attribute adp,
                   Attribute apInt);
}
