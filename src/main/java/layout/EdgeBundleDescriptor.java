package layout;

import app.graph.Node;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The edge bundling of a layout: the configuration of the edges and the
 * strength (0: straight edges, 1: edges drawn tightly together).
 */
public class EdgeBundleDescriptor {

  private BundleConfig defaultConfig = new BundleConfig();

  private double strength = 0.99;

  public void setDefaultConfig(BundleConfig config) {
    this.defaultConfig = config;
  }

  public void setStrength(double strength) {
    this.strength = strength;
  }

  /**
   * @return whether the edges are bundled
   */
  public boolean isBundling() {
    return defaultConfig != null && defaultConfig.isBundled();
  }

  /**
   * @return the bends of an edge bundled along the path (its two ends
   *         included): each inner point pulled from the straight line onto the
   *         path by the strength
   */
  public List<Point2D> bendsAlong(List<Point2D> path) {
    List<Point2D> bends = new ArrayList<>();
    Point2D s = path.get(0);
    Point2D t = path.get(path.size() - 1);
    int n = path.size() - 1;
    for (int i = 1; i < n; i++) {
      Point2D p = path.get(i);
      double f = (double) i / n;
      bends.add(new Point2D.Double(
          strength * p.getX() + (1 - strength) * (s.getX() + f * (t.getX() - s.getX())),
          strength * p.getY() + (1 - strength) * (s.getY() + f * (t.getY() - s.getY()))));
    }
    return bends;
  }

  /**
   * @return the centres of the nodes on the tree path from a to b (both included),
   *         the tree given by each node's parent
   */
  public static List<Point2D> treePath(GraphView graph, Map<Node, Node> parent, Node a, Node b) {
    List<Node> up = new ArrayList<>();
    for (Node n = a; n != null; n = parent.get(n)) {
      up.add(n);
    }
    List<Node> down = new ArrayList<>();
    Node meet = b;
    while (meet != null && !up.contains(meet)) {
      down.add(meet);
      meet = parent.get(meet);
    }
    List<Point2D> path = new ArrayList<>();
    for (Node n : meet == null ? up : up.subList(0, up.indexOf(meet) + 1)) {
      path.add(new Point2D.Double(graph.getBounds(n).getCenterX(), graph.getBounds(n).getCenterY()));
    }
    for (int i = down.size() - 1; i >= 0; i--) {
      path.add(new Point2D.Double(graph.getBounds(down.get(i)).getCenterX(), graph.getBounds(down.get(i)).getCenterY()));
    }
    return path;
  }
}
