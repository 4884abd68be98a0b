/*
 * Lays the graph out in stages that share node-keyed maps. chooseCenter picks the root, and
 * layerNodes builds a spanning tree with layers and a BFS order. doLayout then splits wedges by
 * leaf count, sizes one ring per layer and places node centres around the middle of the old
 * drawing, and routeEdges redraws the edges from the new centres. Each stage after layering walks
 * the BFS order, which lists every parent before its children, so a node's wedge exists before it
 * is split. Only a Graph gets selection, label boxes and edge bends.
 */
package app.layout.radial;

import app.geom.BoundsRect;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.table.LayoutEdge;
import app.table.Graph;
import layout.EdgeBundleDescriptor;
import layout.GraphView;
import layout.Layouter;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Radial layout: a centre node in the middle and the other nodes on circles
 * around it, one circle per layer. Each node's children lie in its wedge,
 * spread over at most the maximal child sector; the circles are as far apart
 * as the minimal layer distance asks and large enough for the minimal node
 * distance between neighbours on a circle.
 */
public class RadialSettings implements Layouter {

  /** Centre policies. */
  public static final byte CENTER_DIRECTED = 0;
  public static final byte CENTER_CENTRAL = 1;
  public static final byte CENTER_WEIGHTED_CENTRAL = 2;
  public static final byte CENTER_SELECTED = 3;

  /** Layering strategies. */
  public static final byte LAYERING_HIERARCHICAL = 1;
  public static final byte LAYERING_BFS = 4;

  /** Edge routing strategies. */
  public static final byte EDGE_POLYLINE = 1;
  public static final byte EDGE_ARC = 5;

  /**
   * Any code but these four behaves like CENTER_CENTRAL in chooseCenter.
   */
  private byte centerNodesPolicy = CENTER_DIRECTED;

  private byte layeringStrategy = LAYERING_BFS;

  private double minimalLayerDistance = 100;

  private double minimalNodeDistance = 30;

  /**
   * In degrees, converted where used. It never applies to the centre, whose children always share
   * the whole circle.
   */
  private double maximalChildSectorAngle = 180;

  private byte edgeRoutingStrategy = EDGE_POLYLINE;

  /**
   * Degrees of arc per segment in arc routing; values below 1 count as 1.
   */
  private int edgeSmoothness = 20;

  private boolean considerNodeLabels;

  private final EdgeBundleDescriptor edgeBundling = new EdgeBundleDescriptor();

  public byte getCenterNodesPolicy() {
    return centerNodesPolicy;
  }

  public void setCenterNodesPolicy(byte policy) {
    this.centerNodesPolicy = policy;
  }

  public byte getLayeringStrategy() {
    return layeringStrategy;
  }

  public void setLayeringStrategy(byte strategy) {
    this.layeringStrategy = strategy;
  }

  public double getMinimalLayerDistance() {
    return minimalLayerDistance;
  }

  public void setMinimalLayerDistance(double distance) {
    this.minimalLayerDistance = distance;
  }

  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  public void setMinimalNodeDistance(double distance) {
    this.minimalNodeDistance = distance;
  }

  public double getMaximalChildSectorAngle() {
    return maximalChildSectorAngle;
  }

  public void setMaximalChildSectorAngle(double degrees) {
    this.maximalChildSectorAngle = degrees;
  }

  public byte getEdgeRoutingStrategy() {
    return edgeRoutingStrategy;
  }

  public void setEdgeRoutingStrategy(byte strategy) {
    this.edgeRoutingStrategy = strategy;
  }

  public int getEdgeSmoothness() {
    return edgeSmoothness;
  }

  public void setEdgeSmoothness(int degrees) {
    this.edgeSmoothness = degrees;
  }

  public boolean isConsiderNodeLabels() {
    return considerNodeLabels;
  }

  public void setConsiderNodeLabels(boolean consider) {
    this.considerNodeLabels = consider;
  }

  public EdgeBundleDescriptor getEdgeBundling() {
    return edgeBundling;
  }

  public void doLayout(GraphView graph) {
    List<Node> nodes = new ArrayList<>();
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      nodes.add(c.current());
    }
    if (nodes.isEmpty()) {
      return;
    }
    // Taken before any node moves, so the new drawing is centred where the old one was, edges
    // included.
    Rectangle2D old = graph.getBoundingBox(graph.nodes(), graph.edges());
    Map<Node, Node> parent = new HashMap<>();
    Map<Node, Integer> layer = new HashMap<>();
    List<Node> order = new ArrayList<>();
    Node center = chooseCenter(graph, nodes);
    layerNodes(graph, nodes, center, parent, layer, order);

    // the children of each node, in BFS order, and the leaves below each node
    Map<Node, List<Node>> children = new HashMap<>();
    for (Node n : order) {
      children.put(n, new ArrayList<>());
    }
    for (Node n : order) {
      if (parent.get(n) != null) {
        children.get(parent.get(n)).add(n);
      }
    }
    Map<Node, Integer> leaves = new HashMap<>();
    // Walking the BFS order backwards handles children before parents, so every child's count is
    // ready; a leaf counts 1.
    for (int i = order.size() - 1; i >= 0; i--) {
      Node n = order.get(i);
      int sum = 0;
      for (Node child : children.get(n)) {
        sum += leaves.get(child);
      }
      leaves.put(n, Math.max(1, sum));
    }

    // angles: every node gets a wedge; its children share it, within the maximal sector
    Map<Node, Double> angle = new HashMap<>();
    Map<Node, double[]> wedge = new HashMap<>();
    angle.put(center, 0.0);
    // The centre's wedge is the full circle starting at 0; its own angle never matters, since it
    // sits at radius 0.
    wedge.put(center, new double[] {0, 2 * Math.PI});
    for (Node n : order) {
      double[] w = wedge.get(n);
      double span = w[1] - w[0];
      if (n != center) {
        span = Math.min(span, Math.toRadians(maximalChildSectorAngle));
      }
      // Children share a span centred on the node's angle, which is the middle of its wedge, so a
      // capped span stays inside it. Example: children with 2 and 1 leaves get [0, 4π/3] and
      // [4π/3, 2π]; at the default 180 the first caps its span to π, starting at 2π/3 − π/2 = π/6.
      double start = n == center ? w[0] : angle.get(n) - span / 2;
      for (Node child : children.get(n)) {
        double share = span * leaves.get(child) / leaves.get(n);
        wedge.put(child, new double[] {start, start + share});
        angle.put(child, start + share / 2);
        start += share;
      }
    }

    // radii: layer after layer, apart by the layer distance, wide enough for the node distance
    int layers = 0;
    for (Node n : order) {
      layers = Math.max(layers, layer.get(n) + 1);
    }
    double[] size = new double[layers];
    List<List<Node>> byLayer = new ArrayList<>();
    for (int i = 0; i < layers; i++) {
      byLayer.add(new ArrayList<>());
    }
    for (Node n : order) {
      byLayer.get(layer.get(n)).add(n);
      size[layer.get(n)] = Math.max(size[layer.get(n)], radiusOf(graph, n));
    }
    double[] radius = new double[layers];
    for (int k = 1; k < layers; k++) {
      // Each ring starts at the previous radius plus both layers' largest node radii plus the
      // layer distance, which keeps that distance between the two rings' largest nodes along a
      // ray; radius[0] stays 0 for the centre.
      double r = radius[k - 1] + size[k - 1] + size[k] + minimalLayerDistance;
      List<Node> ring = byLayer.get(k);
      // Sorting by angle makes ring neighbours adjacent, and the modulo pairs the last node with
      // the first; a ring of one node sets no bound.
      ring.sort(Comparator.comparingDouble(angle::get));
      for (int i = 0; ring.size() > 1 && i < ring.size(); i++) {
        Node a = ring.get(i);
        Node b = ring.get((i + 1) % ring.size());
        double delta = angle.get(b) - angle.get(a);
        if (delta <= 0) {
          // A non-positive difference wraps past 2π, so a full turn is added; two nodes at the
          // same angle get 2π.
          delta += 2 * Math.PI;
        }
        double needed = radiusOf(graph, a) + radiusOf(graph, b) + minimalNodeDistance;
        if (delta < Math.PI) {
          // The chord over angle δ is 2r·sin(δ/2), so this r puts the node distance between the
          // two enclosing circles. Example: radii 10 and 10, distance 30 and δ = π/3 need 50; with
          // sin(π/6) = 0.5, r ≥ 50. Gaps of π or more set no bound.
          r = Math.max(r, needed / (2 * Math.sin(delta / 2)));
        }
      }
      radius[k] = r;
    }

    // place around the middle of the old drawing
    double cx = old.getCenterX();
    double cy = old.getCenterY();
    for (Node n : order) {
      double r = radius[layer.get(n)];
      BoundsRect b = graph.getBounds(n);
      // setLocation takes the top-left corner, so half the width and height come off the computed
      // centre.
      b.setLocation(cx + r * Math.cos(angle.get(n)) - b.width / 2, cy + r * Math.sin(angle.get(n)) - b.height / 2);
    }
    routeEdges(graph, parent, cx, cy);
  }

  /**
   * @return the radius of the circle around the node (with its labels, if they count)
   */
  private double radiusOf(GraphView graph, Node node) {
    Rectangle2D r = graph.getBounds(node);
    if (considerNodeLabels && graph instanceof Graph) {
      r = ((Graph) graph).getLayoutNode(node).getBoundingBox();
    }
    // Half the box diagonal is the radius of the circle around the box: 30 by 40 gives 25.
    return Math.hypot(r.getWidth(), r.getHeight()) / 2;
  }

  private Node chooseCenter(GraphView graph, List<Node> nodes) {
    // With no selected node, or with no Graph, control falls through; since the policy is not
    // DIRECTED, the central measure then decides.
    if (centerNodesPolicy == CENTER_SELECTED && graph instanceof Graph) {
      for (Node n : nodes) {
        if (((Graph) graph).isSelected(n)) {
          return n;
        }
      }
    }
    if (centerNodesPolicy == CENTER_DIRECTED) {
      for (Node n : nodes) {
        // Takes the first node in graph order whose only in-edges, if any, are self-loops; failing
        // that, the first node.
        if (inDegree(n) == 0) {
          return n;
        }
      }
      return nodes.get(0);
    }
    // central: the smallest largest distance; weighted central: the smallest sum of distances
    Node best = nodes.get(0);
    long bestValue = Long.MAX_VALUE;
    for (Node n : nodes) {
      Map<Node, Integer> dist = distances(n);
      long value = 0;
      for (int d : dist.values()) {
        value = centerNodesPolicy == CENTER_WEIGHTED_CENTRAL ? value + d : Math.max(value, d);
      }
      // Each node the BFS misses adds n², more than any reachable distance sum can reach, so a
      // node reaching more nodes always wins. Example: 5 nodes, 3 reached, largest distance 2 give
      // 2 + 2·25 = 52. Ties keep the earlier node.
      value += (long) (nodes.size() - dist.size()) * nodes.size() * nodes.size();
      if (value < bestValue) {
        bestValue = value;
        best = n;
      }
    }
    return best;
  }

  private static int inDegree(Node n) {
    int count = 0;
    for (EdgeCursor c = n.inEdges(); c.isValid(); c.next()) {
      if (!c.current().isSelfLoop()) {
        count++;
      }
    }
    return count;
  }

  private static Map<Node, Integer> distances(Node from) {
    Map<Node, Integer> dist = new HashMap<>();
    ArrayDeque<Node> queue = new ArrayDeque<>();
    dist.put(from, 0);
    queue.add(from);
    while (!queue.isEmpty()) {
      Node n = queue.poll();
      for (EdgeCursor c = n.incident(); c.isValid(); c.next()) {
        Node m = c.current().opposite(n);
        if (!dist.containsKey(m)) {
          dist.put(m, dist.get(n) + 1);
          queue.add(m);
        }
      }
    }
    return dist;
  }

  /**
   * BFS from the centre: along the edge directions first with the hierarchical
   * strategy, along all edges otherwise. A node of another component hangs
   * below the centre.
   */
  private void layerNodes(GraphView graph, List<Node> nodes, Node center,
      Map<Node, Node> parent, Map<Node, Integer> layer, List<Node> order) {
    ArrayDeque<Node> queue = new ArrayDeque<>();
    // The centre is first in order, with layer 0 and no parent; the wedge loop in doLayout needs
    // the root first.
    parent.put(center, null);
    layer.put(center, 0);
    order.add(center);
    queue.add(center);
    boolean directed = layeringStrategy == LAYERING_HIERARCHICAL;
    List<Node> rest = new ArrayList<>(nodes);
    while (order.size() < nodes.size()) {
      while (!queue.isEmpty()) {
        Node n = queue.poll();
        for (EdgeCursor c = directed ? n.outEdges() : n.incident(); c.isValid(); c.next()) {
          Node m = c.current().opposite(n);
          if (!layer.containsKey(m)) {
            parent.put(m, n);
            layer.put(m, layer.get(n) + 1);
            order.add(m);
            queue.add(m);
          }
        }
      }
      if (order.size() < nodes.size()) {
        if (directed) {
          // the rest joins along any edge from what is placed
          directed = false;
          // Every placed node is queued again and the search goes on along all edges, so the rest
          // join the tree one layer below the node that finds them.
          queue.addAll(order);
          continue;
        }
        for (Node n : rest) {
          if (!layer.containsKey(n)) {
            // A node still unplaced here belongs to another component. Its first node in graph
            // order hangs below the centre at layer 1, and the search resumes from it, one
            // component per pass.
            parent.put(n, center);
            layer.put(n, 1);
            order.add(n);
            queue.add(n);
            break;
          }
        }
      }
    }
  }

  /**
   * Straight edges; arcs around the centre with the arc strategy; with
   * bundling, the edges follow the tree path between their ends, pulled
   * straight by one minus the strength.
   */
  private void routeEdges(GraphView graph, Map<Node, Node> parent, double cx, double cy) {
    if (!(graph instanceof Graph)) {
      return;
    }
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      Edge edge = c.current();
      LayoutEdge realizer = ((Graph) graph).edgeOf(edge);
      // Bends are cleared first for every edge, so self-loops and straight edges end up with none.
      realizer.clearBends();
      Point2D s = centerOf(graph, edge.getSource());
      Point2D t = centerOf(graph, edge.getTarget());
      if (edge.isSelfLoop()) {
        continue;
      }
      if (edgeBundling.isBundling()) {
        for (Point2D p : edgeBundling.bendsAlong(
            EdgeBundleDescriptor.treePath(graph, parent, edge.getSource(), edge.getTarget()))) {
          realizer.addBend(p.getX(), p.getY());
        }
      } else if (edgeRoutingStrategy == EDGE_ARC) {
        double r0 = s.distance(cx, cy);
        double r1 = t.distance(cx, cy);
        if (r0 < 1e-6 || r1 < 1e-6) {
          // an end at the centre has no angle: the edge stays straight
          continue;
        }
        double a0 = Math.atan2(s.getY() - cy, s.getX() - cx);
        double a1 = Math.atan2(t.getY() - cy, t.getX() - cx);
        // IEEEremainder maps the difference into [−π, π], so the arc takes the shorter way round.
        double delta = Math.IEEEremainder(a1 - a0, 2 * Math.PI);
        // A 90° turn with smoothness 20 gives ceil(4.5) = 5 segments and 4 bends 18° apart. The
        // radius moves linearly with the angle, so ends on different rings give a spiral piece,
        // and no turn gives no bends.
        int segments = (int) Math.ceil(Math.abs(Math.toDegrees(delta)) / Math.max(1, edgeSmoothness));
        for (int i = 1; i < segments; i++) {
          double f = (double) i / segments;
          double a = a0 + f * delta;
          double r = r0 + f * (r1 - r0);
          realizer.addBend(cx + r * Math.cos(a), cy + r * Math.sin(a));
        }
      }
    }
  }

  private static Point2D centerOf(GraphView graph, Node node) {
    BoundsRect b = graph.getBounds(node);
    return new Point2D.Double(b.getCenterX(), b.getCenterY());
  }
}
