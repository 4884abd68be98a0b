package app.util;

import app.geom.Point;
import app.graph.Node;

/**
 * Edge group ids made from where edges meet a node.
 */
public class GroupValues {
  private GroupValues() {
  }

  /** The group id of the edges that meet the node at the point: equal for equal node and point. */
  public static Object valueFor(Node node, Point point) {
    return node.index() + "@" + point.x + "," + point.y;
  }
}
