package app.layout.cost;

/**
 * Attached to a cell when a route ends there: the largest edge weight of the run and the spacing.
 */
public class NodeEvent {
  private final NodeData node;
  private final double maxValue;
  private final double spacing;

  public NodeEvent(NodeData node, double maxValue, double spacing) {
    this.node = node;
    this.maxValue = maxValue;
    this.spacing = spacing;
  }

  public NodeData getNode() {
    return node;
  }

  public double getMaxValue() {
    return maxValue;
  }

  public double getSpacing() {
    return spacing;
  }
}
