/*
 * Ties one line segment of a routed edge to its edge and to its place in the path. The fields are
 * read through static getters.
 */
package app.layout.cost;

import app.geom.LineSegment;
import app.graph.Edge;

/**
 * One segment of a routed edge, as the reroute sweep sees it.
 */
public class EdgeItem {
  private final Edge edge;
  private final LineSegment segment;
  /** Position of the segment in its edge's path. */
  final int index;

  public EdgeItem(Edge edge, LineSegment segment, int index) {
    this.edge = edge;
    this.segment = segment;
    this.index = index;
  }

  public static LineSegment getSegment(EdgeItem item) {
    return item.segment;
  }

  public static Edge getEdge(EdgeItem item) {
    return item.edge;
  }
}
