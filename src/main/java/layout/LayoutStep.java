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
   * @param nodeMap the data of the nodes
   * @param edge2index the index of each edge
   */
  void applyLayout(GraphView graph,
                   Attribute nodeMap,
                   Attribute edge2index);
}
