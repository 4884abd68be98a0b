/*
 * Runs segment arrangement for a whole graph in two passes over its nodes. The first pass builds,
 * for every node, its outgoing and incoming entries (each edge with the neighbouring point on its
 * path) and a Renderer spanning the node's bounds. The second pass sorts each node's entries,
 * marks that node as the one being arranged and hands it, together with this context, to a new
 * SegmentArranger. The package methods read the graph, node map and arranged node that applyLayout
 * sets, so they need applyLayout to have started.
 */
package app.layout3;

import app.geom.BoundsRect;
import app.graph.Attribute;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.ObjectMap;
import app.graph.PointList;
import app.geom.Point;
import app.layout.DataKey;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import layout.GraphView;
import layout.LayoutStep;

/**
 * One run of the segment arrangement: as a layout step it places the port segments of every node
 * of a graph ({@link SegmentArranger}) and records what is drawn round each node in its
 * {@link Renderer}. A node may stand in for an edge: the node map then holds an
 * {@link EdgeWrapper} of that edge for it.
 */
public class LayoutContext implements LayoutStep {
  private final double spacing;
  private final Router router = new Router();
  private final SegmentSettings settings = new SegmentSettings();
  private final Map<Node, Renderer> renderers = new HashMap<>();
  private GraphView graph;
  private Attribute nodeMap;
  /**
   * This is the node of the second pass that is currently being arranged, and getSpacing reads it;
   * it is null before the first applyLayout.
   */
  private Node arranged;

  /**
   * spacing: the gap kept between segment boxes and from the node; at a node, the segment spacing
   * of an edge's settings widens it.
   */
  public LayoutContext(double spacing) {
    this.spacing = spacing;
  }

  /**
   * Arranges the segments ({@link DataKey#SEGMENTS}) round each node of the graph, each node's
   * entries in edge order: by source index, then by the edge2index of the target's first entry.
   * @param nodeMap node to the {@link EdgeWrapper} of the edge it stands for
   * @param edge2index an {@link ObjectMap} of each edge's index
   */
  public void applyLayout(GraphView graph, Attribute nodeMap, Attribute edge2index) {
    this.graph = graph;
    this.nodeMap = nodeMap;
    // Renderers from an earlier run are dropped, so each node's renderer matches the current
    // graph.
    renderers.clear();
    Map<Node, List[]> entries = new HashMap<>();
    // Every node maps to the same edge-index comparator, and EdgeOrderComparator is given this
    // map.
    Map edgeOrder = new HashMap();
    Comparator byIndex = new ContextComparator(this, new IndexComparator(this, (ObjectMap) edge2index));
    Comparator order = new EdgeOrderComparator(this, edgeOrder);
    Comparator<Object> byEdge = (a, b) ->
        order.compare(((LayoutEntry) a).getElement(), ((LayoutEntry) b).getElement());
    // First pass: every renderer exists before any node is arranged, so getRendererFor can answer
    // for any node during the second pass.
    for (NodeCursor nodes = graph.nodes(); nodes.isValid(); nodes.next()) {
      Node node = nodes.current();
      List outgoing = new ArrayList();
      for (EdgeCursor c = node.outEdges(); c.isValid(); c.next()) {
        outgoing.add(new LayoutEntry(c.current(), pointAfter(c.current(), true)));
      }
      List incoming = new ArrayList();
      for (EdgeCursor c = node.inEdges(); c.isValid(); c.next()) {
        incoming.add(new LayoutEntry(c.current(), pointAfter(c.current(), false)));
      }
      List items = new ArrayList(outgoing);
      items.addAll(incoming);
      BoundsRect bounds = graph.getBounds(node);
      // The stacks below start at the node's bottom edge (y + height), and the stacks above start
      // at its top edge y.
      renderers.put(node, new Renderer(items, bounds.getY() + bounds.getHeight(), bounds.getY()));
      entries.put(node, new List[] {outgoing, incoming});
      edgeOrder.put(node, byIndex);
    }
    // Second pass: sorting happens only now, once edgeOrder holds every node.
    for (NodeCursor nodes = graph.nodes(); nodes.isValid(); nodes.next()) {
      Node node = nodes.current();
      Renderer renderer = renderers.get(node);
      entries.get(node)[0].sort(byEdge);
      entries.get(node)[1].sort(byEdge);
      // This is set before the arranger runs, so getSpacing uses this node's incident edges.
      arranged = node;
      SegmentArranger arranger = new SegmentArranger(node, graph, nodeMap, edge2index);
      arranger.arrange(renderer, this, entries.get(node)[0], entries.get(node)[1]);
      arranger.drawPorts(renderer);
      arranger.drawLabel(renderer);
    }
  }

  /**
   * The other end of the edge's piece at its source (first) or its target: the next point of its
   * path from that end, or the end point itself when the path has no second point.
   */
  private Point pointAfter(Edge edge, boolean first) {
    PointList points = graph.pathOf(edge).getPoints();
    if (points.size() < 2) {
      return first ? graph.getStartPoint(edge) : graph.getEndPoint(edge);
    }
    ListCell c = points.firstCell();
    // The loop walks i cells from the first. One step gives the second point for the source end,
    // and size − 2 steps give the point before the last for the target end; with 4 points that is
    // index 1 or 2.
    for (int i = first ? 1 : points.size() - 2; i > 0; i--) {
      c = c.next();
    }
    return (Point) c.value();
  }

  /** The edge the given one stands for: the one a wrapping end node holds, else itself. */
  Edge resolve(Edge edge) {
    // The source end is checked first, so when both ends wrap an edge, the source's edge is
    // returned.
    for (Node end : new Node[] {edge.getSource(), edge.getTarget()}) {
      if (nodeMap.get(end) instanceof EdgeWrapper) {
        return ((EdgeWrapper) nodeMap.get(end)).getEdge();
      }
    }
    return edge;
  }

  Renderer getRendererFor(Node node) {
    return renderers.get(node);
  }

  /** The spacing for the node being arranged: at least the segment spacing of its edges. */
  double getSpacing() {
    double nodeSpacing = spacing;
    // This only makes sense during the second pass, when arranged is set. For example, spacing 10
    // with edges whose settings give 5 and 15 yields 15.
    for (EdgeCursor c = arranged.incident(); c.isValid(); c.next()) {
      nodeSpacing = Math.max(nodeSpacing, getSettingsFor(resolve(c.current())).getSegmentSpacing());
    }
    return nodeSpacing;
  }

  Router getRouter() {
    return router;
  }

  /** Whether an edge at the node, or the edge it stands for, has segments. */
  boolean hasSegments(Node node) {
    Attribute segs = graph.getAttribute(DataKey.SEGMENTS);
    if (segs == null) {
      return false;
    }
    for (EdgeCursor c = node.incident(); c.isValid(); c.next()) {
      // Each incident edge is resolved first, so a node that stands in for an edge reports that
      // edge's segments.
      if (segs.get(resolve(c.current())) != null) {
        return true;
      }
    }
    return false;
  }

  Attribute getNodeMap() {
    return nodeMap;
  }

  /** The edge's own settings ({@link DataKey#SEGMENT_SETTINGS}), else the defaults. */
  SegmentSettings getSettingsFor(Edge edge) {
    Attribute own = graph.getAttribute(DataKey.SEGMENT_SETTINGS);
    Object value = own == null ? null : own.get(edge);
    // All edges without their own settings share the one default instance held here.
    return value instanceof SegmentSettings ? (SegmentSettings) value : settings;
  }
}
