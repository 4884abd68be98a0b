/*
 * Holds the routers for edges that a tree layout leaves out of its tree. route marks those edges
 * in a temporary edge map and publishes it under both the router key and the selection-scope key.
 * It also exposes the parent map to the straight-line router through the tree field, then runs
 * either the primary router or every added router in order. After the run the previous graph
 * attributes are restored, whether or not a router throws.
 */
package app.layout.tree;

import app.graph.Attribute;
import app.graph.Node;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ObjectMap;
import app.layout.router.EdgeRouterConfig;
import app.table.LayoutEdge;
import app.table.Graph;
import layout.EdgeBundleDescriptor;
import layout.GraphView;
import layout.Layouter;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The routers of the edges a tree layout leaves out of its tree. The primary
 * router, if one is set, routes them; otherwise the added routers do, in order.
 * The edges to route are marked for the routers under their keys.
 */
public class EdgeRouterChain implements Layouter {

  private final List<Layouter> routers = new ArrayList<>();

  /**
   * When set, the added routers are skipped entirely.
   */
  private Layouter primary;

  /**
   * One descriptor per chain, shared by every straight-line router this chain creates.
   */
  private final EdgeBundleDescriptor bundling = new EdgeBundleDescriptor();

  /** The tree of the layout being routed: each node's parent. */
  private Map<Node, Node> tree = Collections.emptyMap();

  public void addRouter(Layouter router) {
    routers.add(router);
  }

  public void setPrimary(Layouter router) {
    this.primary = router;
  }

  /**
   * @return the bundling of the straight-line router
   */
  public EdgeBundleDescriptor bundling() {
    return bundling;
  }

  /**
   * @return a router that draws the marked edges straight, or bundled along the
   *         tree when the bundling is on
   */
  public Layouter straightLineRouter() {
    // The router returned here works on Graph views only, since bends need the view's edge
    // realizers.
    return graph -> {
      if (!(graph instanceof Graph)) {
        return;
      }
      Attribute marks = graph.getAttribute(Layouter.SELECTION_SCOPE_KEY);
      for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
        Edge edge = c.current();
        // Without a scope attribute every edge is redrawn; with one, only the marked edges are.
        if (marks != null && !marks.getBool(edge)) {
          continue;
        }
        LayoutEdge realizer = ((Graph) graph).edgeOf(edge);
        realizer.clearBends();
        // Self-loops always stay straight, with no bends.
        if (bundling.isBundling() && !edge.isSelfLoop()) {
          for (Point2D p : bundling.bendsAlong(
              EdgeBundleDescriptor.treePath(graph, tree, edge.getSource(), edge.getTarget()))) {
            realizer.addBend(p.getX(), p.getY());
          }
        }
      }
    };
  }

  /**
   * Routes every edge.
   */
  public void doLayout(GraphView graph) {
    // No marks are set here, so the routers act on whatever scope the graph already holds.
    run(graph);
  }

  /**
   * Routes the edges of a layout whose tree is given by each node's parent.
   */
  public void route(GraphView graph, Collection<Edge> edges, Map<Node, Node> parent) {
    ObjectMap marks = graph.createEdgeMap();
    for (Edge edge : edges) {
      marks.setBool(edge, true);
    }
    Object oldRouterMarks = graph.getAttribute(EdgeRouterConfig.ROUTER_KEY);
    Object oldScope = graph.getAttribute(Layouter.SELECTION_SCOPE_KEY);
    // Both keys point at the same map, so routers reading either one see the same edges.
    graph.setProperty(EdgeRouterConfig.ROUTER_KEY, marks);
    graph.setProperty(Layouter.SELECTION_SCOPE_KEY, marks);
    tree = parent;
    try {
      run(graph);
    } finally {
      tree = Collections.emptyMap();
      restore(graph, EdgeRouterConfig.ROUTER_KEY, oldRouterMarks);
      restore(graph, Layouter.SELECTION_SCOPE_KEY, oldScope);
      graph.disposeMap(marks);
    }
  }

  private void run(GraphView graph) {
    if (primary != null) {
      primary.doLayout(graph);
    } else {
      for (Layouter router : routers) {
        router.doLayout(graph);
      }
    }
  }

  private static void restore(GraphView graph, Object key, Object old) {
    // A key that was absent before is removed, not left set to null.
    if (old == null) {
      graph.removeProperty(key);
    } else {
      graph.setProperty(key, old);
    }
  }
}
