package app.util;

import java.util.HashMap;
import java.util.Map;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ObjectMap;
import app.table.LayoutEdge;
import app.table.Graph;
import app.table.LayoutNode;
import layout.routing.RoutingPipeline;

/**
 * Makes the given nodes and the edges among them the selection of the sink graph (copying them
 * into the sink first when it is another graph), routes those edges anew with the channel router,
 * and tells the context's model of the change.
 */
public class EdgeRouter {
  private static final Object ROUTED_KEY = "app.util.EdgeRouter.ROUTED";
  private final GraphModel context;

  public EdgeRouter(GraphModel context) {
    this.context = context;
  }

  public void route(Graph graph, NodeCursor nodes, EdgeCursor edges, Graph sink) {
    Map images = new HashMap();
    ObjectMap routed = MapFactory.createMap();
    sink.unselectAll();
    for (; nodes.isValid(); nodes.next()) {
      Node n = nodes.current();
      Node image = sink == graph ? n : sink.createNode(new LayoutNode(graph.getLayoutNode(n)));
      images.put(n, image);
      sink.setSelected(image, true);
    }
    for (; edges.isValid(); edges.next()) {
      Edge e = edges.current();
      Edge image = sink == graph ? e : sink.createEdge((Node) images.get(e.getSource()),
          (Node) images.get(e.getTarget()), new LayoutEdge(graph.edgeOf(e)));
      routed.setBool(image, true);
      sink.setSelected(image, true);
    }
    RoutingPipeline router = new RoutingPipeline();
    router.getRouter().setRoutingKey(ROUTED_KEY);
    sink.setProperty(ROUTED_KEY, routed);
    try {
      router.doLayout(sink);
    } finally {
      sink.removeProperty(ROUTED_KEY);
    }
    context.update(sink);
  }
}
