package layout;

import app.geom.BoundsRect;
import app.geom.Point;
import app.graph.BaseGraph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * The graph a layout works on: a {@link BaseGraph} whose nodes have bounds and whose edges have
 * start and end points.
 */
public class GraphView extends BaseGraph {
  private final Map<Node, BoundsRect> bounds = new HashMap<>();
  private final Map<Edge, Point> startPoints = new HashMap<>();
  private final Map<Edge, Point> endPoints = new HashMap<>();
  private final Map<Object, PathBuilder> paths = new HashMap<>();

  public GraphView() {
  }

  /** The bounds of the node; changing them moves or resizes the node. */
  public BoundsRect getBounds(Node node) {
    return bounds.computeIfAbsent(node, n -> new BoundsRect(0, 0, 0, 0));
  }

  /** The centre of the node. */
  public Point getAnchor(Node node) {
    BoundsRect r = getBounds(node);
    return new Point(r.getCenterX(), r.getCenterY());
  }

  public double getCenterY(Node node) {
    return getBounds(node).getCenterY();
  }

  /** Where the edge leaves its source, or {@link Point#NONE} if none was set. */
  public Point getStartPoint(Edge edge) {
    return startPoints.getOrDefault(edge, Point.NONE);
  }

  /** Where the edge enters its target, or {@link Point#NONE} if none was set. */
  public Point getEndPoint(Edge edge) {
    return endPoints.getOrDefault(edge, Point.NONE);
  }

  public void setStartPoint(Edge edge, Point p) {
    startPoints.put(edge, p);
  }

  public void setEndPoint(Edge edge, Point p) {
    endPoints.put(edge, p);
  }

  /** The path of the edge, created empty on first request. */
  public PathBuilder pathOf(Object edge) {
    return paths.computeIfAbsent(edge, e -> new PathBuilder());
  }

  /**
   * The smallest rectangle around the bounds of the nodes and the set end points of the edges;
   * an empty rectangle at (0, 0) when there is nothing.
   */
  public Rectangle2D getBoundingBox(NodeCursor nodes, EdgeCursor edges) {
    Rectangle2D box = null;
    for (; nodes.isValid(); nodes.next()) {
      box = add(box, getBounds(nodes.current()));
    }
    for (; edges.isValid(); edges.next()) {
      for (Point p : new Point[] {getStartPoint(edges.current()), getEndPoint(edges.current())}) {
        if (!p.equals(Point.NONE)) {
          box = add(box, new Rectangle2D.Double(p.x, p.y, 0, 0));
        }
      }
    }
    return box != null ? box : new Rectangle2D.Double();
  }

  private static Rectangle2D add(Rectangle2D box, Rectangle2D r) {
    if (box == null) {
      return new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }
    box.add(r);
    return box;
  }
}
