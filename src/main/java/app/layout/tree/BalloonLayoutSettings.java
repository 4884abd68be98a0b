/*
 * Computes a balloon drawing of the nodes in scope, which are all nodes or only the selected ones.
 * A breadth-first spanning tree is grown from a chosen root. measure then runs bottom-up, children
 * before parents, and sizes each node's child circle, balloon, reach back and each child's angular
 * share. place then runs top-down from the root at the origin and turns those sizes into
 * positions. The per-node maps are cleared and refilled on each run and are shared by these steps.
 * Afterwards the drawing is shifted back to its old centre, non-tree edges go to the edge router
 * and labels are offset.
 */
package app.layout.tree;

import app.geom.BoundsRect;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.table.LayoutEdge;
import app.table.Graph;
import app.table.LayoutNode;
import app.table.NodeLabel;
import layout.GraphView;
import layout.LayoutAlgorithm;
import layout.Layouter;

import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Balloon layout: a spanning tree from the root, each node's children on a
 * circle around it, in a wedge that points away from the node's parent. The
 * circle of a node is just large enough for the subtrees of its children
 * (their balloons) to lie side by side in the wedge, at least the minimal edge
 * length away. The edges outside the tree go to the edge router.
 */
public class BalloonLayoutSettings implements Layouter {

  /** Root policies. */
  public static final byte DIRECTED_ROOT = 0;
  /**
   * CENTER_ROOT picks the node whose farthest reachable node is the fewest hops away.
   */
  public static final byte CENTER_ROOT = 1;
  /**
   * WEIGHTED_CENTER_ROOT picks the node whose sum of hop distances to the reachable nodes is
   * smallest.
   */
  public static final byte WEIGHTED_CENTER_ROOT = 2;

  /** Node labeling styles. */
  public static final byte LABELS_RAYLIKE = 1;
  public static final byte LABELS_HORIZONTAL = 2;

  private byte rootPolicy = DIRECTED_ROOT;

  /**
   * Degrees for a non-root node's children; measure converts it to radians, and the root uses
   * preferredRootWedge instead.
   */
  private int preferredChildWedge = 340;

  private int preferredRootWedge = 360;

  private int minimalEdgeLength = 40;

  /**
   * measure divides the fitting radius by this plus 0.5, so 0.5 keeps the fitting circle, larger
   * values shrink it and smaller ones enlarge it.
   */
  private double compactnessFactor = 0.5;

  /**
   * When false, the child circle never drops below the radius at which the children's balloons fit
   * side by side.
   */
  private boolean allowOverlaps;

  private boolean fromSketch;

  private boolean integratedEdgeLabeling;

  private boolean straightenChains;

  /**
   * Only the value 1 reorders children, interleaving large and small balloons; any other value
   * keeps the tree order.
   */
  private byte placeChildrenInterleaved;

  private boolean nodeLabelingEnabled;

  private boolean considerCurrentPosition;

  private byte nodeLabelingStyle = LABELS_RAYLIKE;

  private boolean actOnSelectionOnly;

  private EdgeRouterChain edgeRouter;

  /**
   * Every run, whether through doLayout or through getLayoutAlgorithm, ends in layout.
   */
  private final LayoutAlgorithm algorithm = new LayoutAlgorithm() {
    public void doLayout(GraphView graph) {
      layout(graph);
    }
  };

  public Object getLayoutAlgorithm() {
    return algorithm;
  }

  public void setRootPolicy(byte policy) {
    this.rootPolicy = policy;
  }

  public int getPreferredChildWedge() {
    return preferredChildWedge;
  }

  public void setPreferredChildWedge(int degrees) {
    this.preferredChildWedge = degrees;
  }

  public int getPreferredRootWedge() {
    return preferredRootWedge;
  }

  public void setPreferredRootWedge(int degrees) {
    this.preferredRootWedge = degrees;
  }

  public int getMinimalEdgeLength() {
    return minimalEdgeLength;
  }

  public void setMinimalEdgeLength(int length) {
    this.minimalEdgeLength = length;
  }

  public double getCompactnessFactor() {
    return compactnessFactor;
  }

  public void setCompactnessFactor(double factor) {
    this.compactnessFactor = factor;
  }

  public boolean isAllowOverlaps() {
    return allowOverlaps;
  }

  public void setAllowOverlaps(boolean allow) {
    this.allowOverlaps = allow;
  }

  public boolean isFromSketch() {
    return fromSketch;
  }

  public void setFromSketch(boolean fromSketch) {
    this.fromSketch = fromSketch;
  }

  public void setIntegratedEdgeLabeling(boolean integrated) {
    this.integratedEdgeLabeling = integrated;
  }

  public boolean isStraightenChains() {
    return straightenChains;
  }

  public void setStraightenChains(boolean straighten) {
    this.straightenChains = straighten;
  }

  public byte getPlaceChildrenInterleaved() {
    return placeChildrenInterleaved;
  }

  public void setPlaceChildrenInterleaved(byte interleaved) {
    this.placeChildrenInterleaved = interleaved;
  }

  public void setNodeLabelingEnabled(boolean enabled) {
    this.nodeLabelingEnabled = enabled;
  }

  public void setConsiderCurrentPosition(boolean consider) {
    this.considerCurrentPosition = consider;
  }

  public void setNodeLabelingStyle(byte style) {
    this.nodeLabelingStyle = style;
  }

  public void setActOnSelectionOnly(boolean selectionOnly) {
    this.actOnSelectionOnly = selectionOnly;
  }

  public void setEdgeRouter(EdgeRouterChain router) {
    this.edgeRouter = router;
  }

  public void doLayout(GraphView graph) {
    algorithm.doLayout(graph);
  }

  /**
   * Null when the view is not a Graph; label sizes, edge bends, label offsets and selection
   * filtering are then skipped.
   */
  private Graph displayed;

  /**
   * Tree parent of every non-root node in scope; the root has no entry, which placeLabels and the
   * tree-edge test rely on.
   */
  private final Map<Node, Node> parent = new HashMap<>();

  private final Map<Node, List<Node>> children = new HashMap<>();

  /**
   * Radius of the disc holding a node's whole subtree, measured from the node's centre.
   */
  private final Map<Node, Double> balloon = new HashMap<>();

  /**
   * Radius of the circle on which a node's children are centred.
   */
  private final Map<Node, Double> circle = new HashMap<>();

  /**
   * Angle in radians that a child takes up in its parent's wedge, already scaled.
   */
  private final Map<Node, Double> share = new HashMap<>();

  /** How far each node's subtree reaches back towards the node's parent. */
  private final Map<Node, Double> back = new HashMap<>();

  /**
   * Runs the steps in a fixed order: measure needs the BFS order from spanningTree, place needs
   * every measured map, and edge routing needs the final positions and the parent map.
   */
  private void layout(GraphView graph) {
    displayed = graph instanceof Graph ? (Graph) graph : null;
    parent.clear();
    children.clear();
    balloon.clear();
    circle.clear();
    share.clear();
    back.clear();
    // Insertion order follows the cursor, so the fallback root and the attachment order of
    // unreached nodes are stable.
    Set<Node> nodes = new LinkedHashSet<>();
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      if (!actOnSelectionOnly || displayed == null || displayed.isSelected(c.current())) {
        nodes.add(c.current());
      }
    }
    if (nodes.isEmpty()) {
      return;
    }
    // The current box is kept so the new drawing can be moved back to the same centre.
    Rectangle2D old = bounds(graph, nodes);
    Map<Node, Double> oldAngle = new HashMap<>();
    Node root = chooseRoot(nodes);
    List<Node> order = spanningTree(graph, root, nodes, oldAngle);
    // Reverse BFS order handles every child before its parent, so the children's balloon and back
    // values exist when the parent is measured.
    for (int i = order.size() - 1; i >= 0; i--) {
      measure(graph, order.get(i), order.get(i) == root);
    }
    // The root goes to the origin facing +x; the shift below moves everything back to the old
    // centre.
    place(graph, root, 0, 0, 0);
    Rectangle2D now = bounds(graph, nodes);
    for (Node n : nodes) {
      BoundsRect b = graph.getBounds(n);
      // For example, an old centre of (100, 50) and a new one of (0, 0) moves every node by (100,
      // 50).
      b.setLocation(b.x + old.getCenterX() - now.getCenterX(), b.y + old.getCenterY() - now.getCenterY());
    }
    List<Edge> others = new ArrayList<>();
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      Edge e = c.current();
      // Edges with an endpoint outside the scope are neither cleared nor routed.
      if (!nodes.contains(e.getSource()) || !nodes.contains(e.getTarget())) {
        continue;
      }
      // A tree edge joins a node and its parent in either direction and is drawn straight.
      boolean treeEdge = parent.get(e.getTarget()) == e.getSource() || parent.get(e.getSource()) == e.getTarget();
      // Without a router, non-tree edges are also drawn straight.
      if (treeEdge || edgeRouter == null) {
        if (displayed != null) {
          displayed.edgeOf(e).clearBends();
        }
      } else {
        others.add(e);
      }
    }
    if (!others.isEmpty()) {
      edgeRouter.route(graph, others, parent);
    }
    placeLabels(graph, nodes);
  }

  private static Rectangle2D bounds(GraphView graph, Set<Node> nodes) {
    Rectangle2D box = null;
    for (Node n : nodes) {
      BoundsRect b = graph.getBounds(n);
      if (box == null) {
        box = new Rectangle2D.Double(b.x, b.y, b.width, b.height);
      } else {
        box.add(b);
      }
    }
    return box;
  }

  /**
   * Returns the first node in scope when no candidate wins.
   */
  private Node chooseRoot(Set<Node> nodes) {
    Node best = nodes.iterator().next();
    if (rootPolicy == DIRECTED_ROOT) {
      for (Node n : nodes) {
        boolean hasParent = false;
        for (EdgeCursor c = n.inEdges(); c.isValid(); c.next()) {
          // Self-loops and edges from nodes outside the scope do not count as a parent.
          hasParent |= !c.current().isSelfLoop() && nodes.contains(c.current().getSource());
        }
        if (!hasParent) {
          return n;
        }
      }
      // Every node has an incoming edge, as in a cycle, so the first node is used.
      return best;
    }
    long bestValue = Long.MAX_VALUE;
    for (Node n : nodes) {
      Map<Node, Integer> dist = new HashMap<>();
      ArrayDeque<Node> queue = new ArrayDeque<>();
      dist.put(n, 0);
      queue.add(n);
      long value = 0;
      while (!queue.isEmpty()) {
        Node m = queue.poll();
        int d = dist.get(m);
        // The value per candidate is the eccentricity for CENTER_ROOT and the distance sum
        // otherwise.
        value = rootPolicy == CENTER_ROOT ? Math.max(value, d) : value + d;
        for (EdgeCursor c = m.incident(); c.isValid(); c.next()) {
          Node o = c.current().opposite(m);
          if (nodes.contains(o) && !dist.containsKey(o)) {
            dist.put(o, d + 1);
            queue.add(o);
          }
        }
      }
      // Each unreached node adds n squared, which outweighs any distance value, so larger
      // components win. With 5 nodes and 2 unreached, the penalty is 2 * 25 = 50.
      value += (long) (nodes.size() - dist.size()) * nodes.size() * nodes.size();
      if (value < bestValue) {
        bestValue = value;
        best = n;
      }
    }
    return best;
  }

  /**
   * BFS tree from the root; a node of another part of the graph hangs below
   * the root. The children are ordered as the options ask.
   * @return the nodes, parents before children
   */
  private List<Node> spanningTree(GraphView graph, Node root, Set<Node> nodes, Map<Node, Double> oldAngle) {
    List<Node> order = new ArrayList<>();
    Set<Node> seen = new HashSet<>();
    ArrayDeque<Node> queue = new ArrayDeque<>();
    seen.add(root);
    order.add(root);
    queue.add(root);
    for (Node n : nodes) {
      children.put(n, new ArrayList<>());
    }
    // The outer loop continues until every node in scope has been added, one component at a time.
    while (order.size() < nodes.size()) {
      // An unreached node from another component is hung under the root as a child, even though no
      // edge joins them.
      if (queue.isEmpty()) {
        for (Node n : nodes) {
          if (seen.add(n)) {
            parent.put(n, root);
            children.get(root).add(n);
            order.add(n);
            queue.add(n);
            break;
          }
        }
      }
      while (!queue.isEmpty()) {
        Node n = queue.poll();
        for (EdgeCursor c = n.incident(); c.isValid(); c.next()) {
          Node m = c.current().opposite(n);
          if (nodes.contains(m) && seen.add(m)) {
            parent.put(m, n);
            children.get(n).add(m);
            order.add(m);
            queue.add(m);
          }
        }
      }
    }
    // Children are sorted by the angle of their current position around the parent, from -pi to
    // pi, so the old circular order is kept.
    if (fromSketch) {
      for (Node n : nodes) {
        BoundsRect b = graph.getBounds(n);
        children.get(n).sort((x, y) -> Double.compare(angleFrom(graph, b, x), angleFrom(graph, b, y)));
      }
    }
    return order;
  }

  private static double angleFrom(GraphView graph, BoundsRect center, Node node) {
    BoundsRect b = graph.getBounds(node);
    // atan2 gives radians in [-pi, pi], with 0 pointing along +x.
    return Math.atan2(b.getCenterY() - center.getCenterY(), b.getCenterX() - center.getCenterX());
  }

  /**
   * @return half the diagonal of the node, with its labels when they count
   */
  private double radiusOf(GraphView graph, Node node) {
    Rectangle2D r = graph.getBounds(node);
    // The layout node's bounding box includes its labels, so labelled nodes get larger radii.
    if (displayed != null && (nodeLabelingEnabled || considerCurrentPosition)) {
      r = displayed.getLayoutNode(node).getBoundingBox();
    }
    return Math.hypot(r.getWidth(), r.getHeight()) / 2;
  }

  /**
   * Sizes the circle of the node's children and the node's balloon, once the
   * balloons of the children are known.
   */
  private void measure(GraphView graph, Node node, boolean isRoot) {
    List<Node> kids = children.get(node);
    double own = radiusOf(graph, node);
    // A leaf's balloon and its reach back are just its own radius.
    if (kids.isEmpty()) {
      balloon.put(node, own);
      back.put(node, own);
      return;
    }
    // Sorted by balloon descending and then taken from both ends, sizes a>b>c>d>e become a, e, b,
    // d, c.
    if (placeChildrenInterleaved == 1) {
      List<Node> sorted = new ArrayList<>(kids);
      sorted.sort((a, b) -> Double.compare(balloon.get(b), balloon.get(a)));
      kids.clear();
      for (int lo = 0, hi = sorted.size() - 1; lo <= hi; lo++, hi--) {
        kids.add(sorted.get(lo));
        if (lo != hi) {
          kids.add(sorted.get(hi));
        }
      }
    }
    double wedge = Math.toRadians(isRoot ? preferredRootWedge : preferredChildWedge);
    double least = 0;
    double largest = 0;
    for (Node kid : kids) {
      // least is the nearest a child's centre may be: the parent radius, the edge length, the
      // widest edge label and the child radius.
      least = Math.max(least, own + minimalEdgeLength + labelRoom(graph, node, kid) + radiusOf(graph, kid));
      // A child whose subtree reaches back further needs a larger circle so its subtree clears the
      // parent.
      largest = Math.max(largest, own + back.get(kid));
    }
    // the smallest circle on which the balloons fit into the wedge
    double lo = Math.max(least, largest);
    double hi = lo;
    // The circle is doubled until the balloons fit the wedge; larger circles make each child's
    // angle smaller.
    while (angles(kids, hi) > wedge) {
      hi *= 2;
    }
    // Bisection narrows the range to 0.01, keeping lo too small and hi fitting, unless lo already
    // fits.
    while (hi - lo > 0.01 && angles(kids, lo) > wedge) {
      double mid = (lo + hi) / 2;
      if (angles(kids, mid) > wedge) {
        lo = mid;
      } else {
        hi = mid;
      }
    }
    // fit is the smallest tested radius at which the summed angles stay within the wedge.
    double fit = angles(kids, lo) <= wedge ? lo : hi;
    // With compactness 1.0 the radius is fit / 1.5, and with 0 it is 2 * fit; it never drops below
    // least.
    double r = Math.max(least, fit / (compactnessFactor + 0.5));
    if (!allowOverlaps) {
      r = Math.max(r, fit);
    }
    double total = angles(kids, r);
    // The root always stretches or squeezes to fill its wedge, so a 180° total in a 360° wedge
    // doubles every share. Other nodes are only squeezed when they would overflow their wedge.
    double scale = isRoot || total > wedge ? wedge / total : 1;
    double outer = own;
    for (Node kid : kids) {
      // The min(1, ...) keeps asin defined when a balloon is wider than the circle, capping that
      // child at pi.
      share.put(kid, 2 * Math.asin(Math.min(1, balloon.get(kid) / r)) * scale);
      // A node's balloon must enclose every child's balloon on its circle, and its own disc.
      outer = Math.max(outer, r + balloon.get(kid));
    }
    circle.put(node, r);
    balloon.put(node, outer);
    // how far back the subtree reaches: a lone child's own reach back, else the children's balloons
    // at their angles in place()
    double angle = -angles(kids, r) * scale / 2;
    double reach = own;
    for (Node kid : kids) {
      // This uses the same angles that place will use, so the reach back matches the final
      // drawing.
      double a = kids.size() == 1 && straightenChains ? 0 : angle + share.get(kid) / 2;
      // A node's centre lies r*cos(a) ahead of its parent's node, so its balloon reaches back by
      // balloon minus that. A lone child passes on its own reach back instead.
      reach = Math.max(reach, (kids.size() == 1 ? back.get(kid) : balloon.get(kid)) - r * Math.cos(a));
      angle += share.get(kid);
    }
    back.put(node, reach);
  }

  /**
   * A balloon of radius b on a circle of radius r subtends 2*asin(b/r). For example, b = 10 and r
   * = 20 give 60°, so three such children need 180°.
   */
  private double angles(List<Node> kids, double r) {
    double sum = 0;
    for (Node kid : kids) {
      sum += 2 * Math.asin(Math.min(1, balloon.get(kid) / r));
    }
    return sum;
  }

  /**
   * @return the width of the widest label of the edge between the nodes, when labels are integrated
   */
  private double labelRoom(GraphView graph, Node a, Node b) {
    double room = 0;
    if (integratedEdgeLabeling && displayed != null) {
      for (EdgeCursor c = a.incident(); c.isValid(); c.next()) {
        // Every edge between the two nodes counts, so parallel edges contribute their labels too.
        if (c.current().opposite(a) == b) {
          LayoutEdge edge = displayed.edgeOf(c.current());
          for (int i = 0; i < edge.labelCount(); i++) {
            room = Math.max(room, edge.labelAt(i).getWidth());
          }
        }
      }
    }
    return room;
  }

  /**
   * Puts the node's centre at (x, y) and its children on their circle, in the
   * wedge around the direction (radians) from the node's parent.
   */
  private void place(GraphView graph, Node node, double x, double y, double direction) {
    BoundsRect b = graph.getBounds(node);
    // The bounds are placed by their top-left corner, so half the size is subtracted to centre the
    // node on (x, y).
    b.setLocation(x - b.width / 2, y - b.height / 2);
    List<Node> kids = children.get(node);
    if (kids.isEmpty()) {
      return;
    }
    double total = 0;
    for (Node kid : kids) {
      total += share.get(kid);
    }
    double r = circle.get(node);
    // The children fill the wedge from direction - total/2 onwards, each placed at the middle of
    // its share.
    double angle = direction - total / 2;
    for (Node kid : kids) {
      // The child's angle becomes its own direction, so its children fan out away from this node.
      double a = kids.size() == 1 && straightenChains ? direction : angle + share.get(kid) / 2;
      place(graph, kid, x + r * Math.cos(a), y + r * Math.sin(a), a);
      angle += share.get(kid);
    }
  }

  /**
   * Node labels outward along the ray from the parent, or to the right of
   * their node; edge labels on the middle of their edge.
   */
  private void placeLabels(GraphView graph, Set<Node> nodes) {
    if (displayed == null) {
      return;
    }
    if (nodeLabelingEnabled && !considerCurrentPosition) {
      for (Node n : nodes) {
        LayoutNode node = displayed.getLayoutNode(n);
        BoundsRect b = graph.getBounds(n);
        // The root has no parent, so its labels point along +x.
        double a = 0;
        if (parent.get(n) != null) {
          a = angleFrom(graph, graph.getBounds(parent.get(n)), n);
        }
        for (int i = 0; i < node.labelCount(); i++) {
          NodeLabel label = node.labelAt(i);
          if (nodeLabelingStyle == LABELS_HORIZONTAL) {
            // Horizontal labels sit 2 units to the right of the node's edge.
            label.setOffset(b.width / 2 + label.getWidth() / 2 + 2, 0);
          } else {
            // Ray-like labels start 2 units beyond the node's half diagonal, centred along the ray
            // from the parent.
            double d = Math.hypot(b.width, b.height) / 2 + label.getWidth() / 2 + 2;
            label.setOffset(d * Math.cos(a), d * Math.sin(a));
          }
        }
      }
    }
    if (integratedEdgeLabeling) {
      for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
        LayoutEdge edge = displayed.edgeOf(c.current());
        for (int i = 0; i < edge.labelCount(); i++) {
          edge.labelAt(i).setOffset(0, 0);
        }
      }
    }
  }
}
