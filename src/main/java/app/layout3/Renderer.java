/*
 * Collects, per node, what arrangement produces: the items and stack starts are fixed at
 * construction, while drawBox and drawRect only append to one list kept in call order.
 */
package app.layout3;

import app.geom.Box;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * What is placed round one node: its entries, where the stacks of segment boxes below and above it
 * start, and the boxes and rectangles drawn for it.
 */
class Renderer {
  private final List items;
  private final double bottomY;
  private final double topY;
  private final List shapes = new ArrayList();

  /** bottomY: the y the stacks below the node start at; topY: the y those above start at. */
  Renderer(List items, double bottomY, double topY) {
    this.items = items;
    this.bottomY = bottomY;
    this.topY = topY;
  }

  /** The entries of the node, outgoing edges first. */
  List getItems() {
    // The list given to the constructor is returned itself, not a copy.
    return items;
  }

  double getBottomY() {
    return bottomY;
  }

  double getTopY() {
    return topY;
  }

  void drawBox(Box box) {
    shapes.add(box);
  }

  /**
   * The rectangle is stored as a Rectangle2D.Double, so readers of getShapes must tell the two
   * kinds apart by type.
   */
  void drawRect(double x, double y, double width, double height) {
    shapes.add(new Rectangle2D.Double(x, y, width, height));
  }

  /** The boxes ({@link Box}) and rectangles ({@link Rectangle2D}) drawn, in order. */
  List getShapes() {
    return shapes;
  }
}
