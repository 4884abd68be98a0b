/*
 * Works in two phases driven by a ProcessorList. doLayout either hands the graph to a delegate or
 * records every node centre in centers. finish later compares the current centres with those
 * records and shifts the bends of each edge by the scaled mean move. The map is the only state
 * shared between the two calls, so finish needs a prior doLayout on the same instance.
 */
package layout;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.table.LayoutEdge;
import app.table.Graph;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A layout stage. With a delegate it runs the delegate. Without one, as a
 * stage of a processor list, it notes where the nodes are before the later
 * stages run, and in its finish step moves each bend by the bend factor times
 * the mean move of the edge's two end nodes: the bends follow their nodes.
 */
public class SelectionProcessor implements Layouter {

  /** Graph data key of the selected part a delegate works on. */
  public static final Object SUBGRAPH_KEY = "layout.SelectionProcessor.SUBGRAPH_KEY";

  private final double bendFactor;

  private Layouter delegate;

  private Object selectionKey = SUBGRAPH_KEY;

  private boolean selectionOnly;

  /**
   * Holds the centres from the last doLayout without a delegate; the map is cleared at the start
   * of that call, so removed nodes leave no record.
   */
  private final Map<Node, Point2D> centers = new HashMap<>();

  public SelectionProcessor() {
    // With a bend factor of 0, finish leaves every bend where it is.
    this(0);
  }

  /**
   * @param bendFactor how far bends follow the moves of their nodes (1: all the way)
   */
  public SelectionProcessor(double bendFactor) {
    this.bendFactor = bendFactor;
  }

  public void setDelegate(Layouter delegate) {
    this.delegate = delegate;
  }

  public void setSelectionKey(Object key) {
    this.selectionKey = key;
  }

  public void setSelectionOnly(boolean selectionOnly) {
    this.selectionOnly = selectionOnly;
  }

  public void doLayout(GraphView graph) {
    if (delegate != null) {
      delegate.doLayout(graph);
      return;
    }
    centers.clear();
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      centers.put(c.current(), new Point2D.Double(
          graph.getBounds(c.current()).getCenterX(), graph.getBounds(c.current()).getCenterY()));
    }
  }

  /**
   * Moves the bends after the later stages of a processor list moved the nodes.
   */
  void finish(GraphView graph) {
    // Bends are read and written through the realizers of a Graph, so other GraphView types are
    // skipped.
    if (delegate != null || !(graph instanceof Graph)) {
      return;
    }
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      Edge edge = c.current();
      Point2D a = moveOf(graph, edge.getSource());
      Point2D b = moveOf(graph, edge.getTarget());
      // For example, with factor 1, a source moved by (10, 0) and a target that did not move,
      // every bend moves by (5, 0).
      double dx = bendFactor * (a.getX() + b.getX()) / 2;
      double dy = bendFactor * (a.getY() + b.getY()) / 2;
      LayoutEdge realizer = ((Graph) graph).edgeOf(edge);
      int n = realizer.bendCount();
      // The bend positions are copied first because clearBends drops them before they are added
      // back.
      double[] xs = new double[n];
      double[] ys = new double[n];
      for (int i = 0; i < n; i++) {
        xs[i] = realizer.getBend(i).getX() + dx;
        ys[i] = realizer.getBend(i).getY() + dy;
      }
      realizer.clearBends();
      for (int i = 0; i < n; i++) {
        realizer.addBend(xs[i], ys[i]);
      }
    }
  }

  private Point2D moveOf(GraphView graph, Node node) {
    Point2D before = centers.get(node);
    if (before == null) {
      // A node without a recorded centre counts as not moved.
      return new Point2D.Double();
    }
    return new Point2D.Double(graph.getBounds(node).getCenterX() - before.getX(),
        graph.getBounds(node).getCenterY() - before.getY());
  }
}
