/*
 * Pairs a grid cell with the largest edge weight of a run and a spacing, in final package-visible
 * fields.
 */
package app.layout.cost;

/**
 * Attached to a cell when a route ends there: the largest edge weight of the run and the spacing.
 */
public class NodeEvent {
  final NodeData node;
  final double maxValue;
  final double spacing;

  public NodeEvent(NodeData node, double maxValue, double spacing) {
    this.node = node;
    this.maxValue = maxValue;
    this.spacing = spacing;
  }
}
