/*
 * An immutable pair that LayoutContext fills with the edge and the path point beside the node,
 * then sorts by the edge.
 */
package app.layout3;

import app.geom.Point;
import app.graph.Edge;

/**
 * An edge at a node, with the point its segments are placed against.
 */
class LayoutEntry {
  private final Edge element;
  private final Point point;

  LayoutEntry(Edge element, Point point) {
    this.element = element;
    this.point = point;
  }

  Edge getElement() {
    return element;
  }

  Point getPoint() {
    return point;
  }
}
