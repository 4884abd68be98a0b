package app.layout.cost;

import app.geom.LineSegment;
import app.graph.Element2;

/**
 * One segment of a routed edge, as the reroute sweep sees it.
 */
public class EdgeItem {
  private final Element2 edge;
  private final LineSegment segment;
  /** Position of the segment in its edge's path. */
  final int index;

  public EdgeItem(Element2 edge, LineSegment segment, int index) {
    this.edge = edge;
    this.segment = segment;
    this.index = index;
  }

  public static LineSegment getSegment(EdgeItem item) {
    return item.segment;
  }

  public static Element2 getEdge(EdgeItem item) {
    return item.edge;
  }
}
