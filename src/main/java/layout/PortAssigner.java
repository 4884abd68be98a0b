/*
 * Fills two maps for each edge, one for the source end and one for the target end, with EdgeFlags
 * built from the side that side computes and the caller's fixed flag. assign consumes the edge
 * cursor and leaves it past its last edge.
 */
package layout;

import app.geom.BoundsRect;
import app.geom.Point;
import app.graph.Node;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ObjectMap;

/**
 * Port constraints from the sketch: each end of an edge is constrained to the side of its node
 * that its end point lies towards (seen from the node centre, relative to the node's size). An end
 * point at the centre, or none, gives the side towards the other node.
 */
public class PortAssigner {

  public PortAssigner() {
  }

  public void assign(GraphView graph, EdgeCursor edges, ObjectMap sourceMap, boolean fixedSource,
      ObjectMap targetMap, boolean fixedTarget) {
    for (; edges.isValid(); edges.next()) {
      Edge edge = edges.current();
      sourceMap.set(edge, EdgeFlags.create(
          side(graph, edge.getSource(), graph.getStartPoint(edge), edge.getTarget()), fixedSource));
      targetMap.set(edge, EdgeFlags.create(
          side(graph, edge.getTarget(), graph.getEndPoint(edge), edge.getSource()), fixedTarget));
    }
  }

  /** The side of the node the point lies towards; 0 when the node and the other coincide. */
  static byte side(GraphView graph, Node node, Point point, Node other) {
    BoundsRect r = graph.getBounds(node);
    double cx = r.getCenterX();
    double cy = r.getCenterY();
    // An end point equal to Point.NONE counts as lying at the centre, which sends the test to the
    // fallback below.
    double dx = point.equals(Point.NONE) ? 0 : point.x - cx;
    double dy = point.equals(Point.NONE) ? 0 : point.y - cy;
    if (dx == 0 && dy == 0) {
      // The fallback compares the raw centres, without scaling by size, so the larger axis
      // distance between the two nodes decides.
      BoundsRect o = graph.getBounds(other);
      dx = o.getCenterX() - cx;
      dy = o.getCenterY() - cy;
    } else {
      // The offsets are divided by the node size, so a wide node needs a larger x offset to count
      // as east or west. In a 40 by 20 node, offset (10, 8) becomes (0.25, 0.4), which gives
      // SOUTH. The 1e-9 floor prevents a division by zero for a zero-sized node.
      dx /= Math.max(r.width, 1e-9);
      dy /= Math.max(r.height, 1e-9);
    }
    if (dx == 0 && dy == 0) {
      return 0;
    }
    // On a tie between the axes, north or south wins.
    if (Math.abs(dx) > Math.abs(dy)) {
      return dx > 0 ? EdgeFlags.EAST : EdgeFlags.WEST;
    }
    return dy > 0 ? EdgeFlags.SOUTH : EdgeFlags.NORTH;
  }
}
