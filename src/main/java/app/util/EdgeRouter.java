package app.util;

import java.util.HashMap;
import java.util.Map;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.Element2;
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

  public void route(Graph graph, EdgeCursor nodes, EdgeCursor2 edges, Graph sink) {
    Map images = new HashMap();
    ObjectMap routed = MapFactory.createMap();
    sink.unselectAll();
    for (; nodes.isValid(); nodes.next()) {
      Edge n = nodes.current();
      Edge image = sink == graph ? n : sink.createNode(new LayoutNode(graph.getLayoutNode(n)));
      images.put(n, image);
      sink.setSelected(image, true);
    }
    for (; edges.isValid(); edges.next()) {
      Element2 e = edges.current();
      Element2 image = sink == graph ? e : sink.createEdge((Edge) images.get(e.getSource()),
          (Edge) images.get(e.getTarget()), new LayoutEdge(graph.edgeOf(e)));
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
