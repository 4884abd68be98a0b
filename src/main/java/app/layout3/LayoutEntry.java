package app.layout3;

import app.geom.Point;
import app.graph.Element2;

/**
 * An edge at a node, with the point its segments are placed against.
 */
class LayoutEntry {
  private final Element2 element;
  private final Point point;

  LayoutEntry(Element2 element, Point point) {
    this.element = element;
    this.point = point;
  }

  Element2 getElement() {
    return element;
  }

  Point getPoint() {
    return point;
  }
}
