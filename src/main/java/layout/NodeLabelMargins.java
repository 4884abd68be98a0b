/*
 * Immutable margin values looked up per node through the graph attribute under MARGINS_KEY.
 */
package layout;

import app.graph.Attribute;
import app.graph.Node;

/**
 * How far the labels of a node reach out of its bounds on each side. A graph gives them by a
 * data provider under {@link #MARGINS_KEY} (node to NodeLabelMargins); without one they are all 0.
 */
public class NodeLabelMargins {
  public static final Object MARGINS_KEY = "layout.NodeLabel.MARGINS_KEY";

  /**
   * Shared by every node without margins; this is harmless because every field is final.
   */
  private static final NodeLabelMargins NONE = new NodeLabelMargins(0, 0, 0, 0);

  public final double left;
  public final double right;
  public final double top;
  public final double bottom;

  public NodeLabelMargins(double left, double right, double top, double bottom) {
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }

  /** The label margins of the node; never null. */
  public static NodeLabelMargins forNode(GraphView graph, Node node) {
    Attribute margins = graph.getAttribute(MARGINS_KEY);
    // A provider value of another type throws ClassCastException here; a node the provider has no
    // entry for gets NONE.
    NodeLabelMargins nodeMargins = margins != null ? (NodeLabelMargins) margins.get(node) : null;
    return nodeMargins != null ? nodeMargins : NONE;
  }
}
