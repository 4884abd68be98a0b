/*
 * Computes each answer on demand from the edge set and the provider's current graph, so selection
 * changes made later are seen without rebuilding anything.
 */
package app.layout2;

import app.edit.EdgeSet;
import app.graph.BoolAttribute;
import app.graph.Edge;
import app.table.Graph;

/**
 * Edge data for the parallel edges layout: true for an edge of the set that has a selected node at
 * either end, looked up in the provider's graph when asked.
 */
class SelectedNodesListener extends BoolAttribute {
  private final ParallelEdges provider;
  private final EdgeSet edges;

  SelectedNodesListener(ParallelEdges provider, EdgeSet edges) {
    this.provider = provider;
    this.edges = edges;
  }

  public boolean getBool(Object key) {
    // A key outside the set is false before any cast or graph lookup happens.
    if (!edges.contains(key)) {
      return false;
    }
    Edge edge = (Edge) key;
    Graph graph = provider.getGraph();
    return graph.isSelected(edge.getSource()) || graph.isSelected(edge.getTarget());
  }
}
