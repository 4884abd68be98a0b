/*
 * Gathers what the search needs for one edge: its end nodes wrapped with their bounds, a routing
 * area around both ends, and position tests for grid cells. The area and the node wrappers are
 * fixed at construction, while listeners is a live collection that callers add to.
 */
package app.layout.cost;

import app.geom.BoundsRect;
import app.graph.Edge;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The routing request for one edge: the edge, its end nodes, the area its route is expected in
 * (the box around both ends) and the listeners told when the search extends a route.
 */
public class LayoutNode {
  private final Edge element;
  private final PenaltySettings settings;
  private final RoutedNode sourceNode;
  private final RoutedNode targetNode;
  private final RoutedNode routingArea;
  private final Collection listeners = new ArrayList();

  public LayoutNode(Edge element, PenaltySettings settings, BoundsRect source, BoundsRect target,
      double margin) {
    this.element = element;
    this.settings = settings;
    sourceNode = new RoutedNode(source, element.getSource());
    targetNode = new RoutedNode(target, element.getTarget());
    // The union of both end boxes, grown by margin on every side. Source (0, 0, 10, 10) and target
    // (30, 20, 10, 10) give (0, 0, 40, 30), and margin 5 makes that (-5, -5, 50, 40).
    BoundsRect area = new BoundsRect(0, 0, 0, 0);
    BoundsRect.union(source, target, area);
    routingArea = new RoutedNode(new BoundsRect(area.getX() - margin, area.getY() - margin,
        area.getWidth() + 2 * margin, area.getHeight() + 2 * margin), element);
  }

  public PenaltySettings getSettings() {
    return settings;
  }

  public Collection getListeners() {
    return listeners;
  }

  public Edge getElement() {
    return element;
  }

  /** The source node with its bounds. */
  public RoutedNode getSourceNode() {
    return sourceNode;
  }

  /** The target node with its bounds. */
  public RoutedNode getTargetNode() {
    return targetNode;
  }

  public RoutedNode getRoutingArea() {
    return routingArea;
  }

  public boolean isAtSource(NodeData cell) {
    return sourceNode.getBounds().contains(cell.getX(), cell.getY());
  }

  public boolean isAtTarget(NodeData cell) {
    return targetNode.getBounds().contains(cell.getX(), cell.getY());
  }

  /** True if the cell lies above the target node. */
  public boolean isNorthFree(NodeData cell) {
    // Strictly above the target's top edge, so a cell at that edge's y is not north-free.
    return cell.getY() < targetNode.getBounds().getY();
  }

  /** True if the cell lies left of the target node. */
  public boolean isWestFree(NodeData cell) {
    // Strictly left of the target's left edge, compared by x alone.
    return cell.getX() < targetNode.getBounds().getX();
  }
}
