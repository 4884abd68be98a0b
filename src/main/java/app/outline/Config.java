/*
 * Runs loop routing and then segment arrangement over the same graph view, but only when edge
 * routing is on; both steps use the spacing set here.
 */
package app.outline;

import app.graph.EdgeCursor;
import app.graph.ObjectMap;
import app.layout3.LayoutContext;
import app.util.MapFactory;
import layout.GraphView;
import layout.Layouter;

/**
 * The view's default layout style. With edge routing on, it routes the self-loops of the graph
 * orthogonally round their node ({@link OutlineBuilder}), spacing apart the loops of a node, and
 * then stacks the port segments round each node ({@link LayoutContext}) with the same spacing.
 */
public class Config implements Layouter {
  private boolean deterministic;
  private double spacing = 20.0;
  private boolean compactionEnabled;
  private boolean edgeRoutingEnabled;

  public void setDeterministic(boolean deterministic) {
    this.deterministic = deterministic;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public void setCompactionEnabled(boolean compactionEnabled) {
    this.compactionEnabled = compactionEnabled;
  }

  public void setEdgeRoutingEnabled(boolean edgeRoutingEnabled) {
    this.edgeRoutingEnabled = edgeRoutingEnabled;
  }

  public void doLayout(GraphView graph) {
    if (!edgeRoutingEnabled) {
      return;
    }
    OutlineBuilder builder = new OutlineBuilder(graph, new Rotor());
    // The builder steps run in this order, and only when the graph has edges for them; release is
    // called either way.
    if (builder.hasEdges()) {
      builder.setSpacing(spacing);
      builder.detachEdges();
      builder.flushEdges();
      builder.assignEdges();
      builder.buildOutline();
    }
    builder.release();
    // Each edge maps to its own index, which LayoutContext uses to order the entries at each node.
    ObjectMap edge2index = MapFactory.createMap();
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      edge2index.setInt(c.current(), c.current().index());
    }
    // A fresh, empty node map means no node stands in for an edge, so every edge resolves to
    // itself.
    new LayoutContext(spacing).applyLayout(graph, MapFactory.createMap(), edge2index);
  }
}
