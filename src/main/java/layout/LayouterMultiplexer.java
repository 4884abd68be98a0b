package layout;

import app.graph.Attribute;
import app.graph.EdgeCursor;

/**
 * A layouter that delegates to the layouter found for the graph.
 * <p>
 * The <code>Attribute</code> that is registered under
 * {@link #LAYOUTER_DP_KEY} is queried for each edge. The first layouter found
 * is used. If no layouter can be found, the layouter given by
 * {@link #getDefaultLayouter() getDefaultLayouter()} is used.
 * </p>
 */
public class LayouterMultiplexer extends AbstractLayouter{
  /**
   * The layouter multiplexer uses the <code>Attribute</code> registered with
   * id <code>LAYOUTER_DP_KEY</code> to find the layouter for the graph.
   */
  public static final Object LAYOUTER_DP_KEY = "y.layout.LayoutMultiplexer.LAYOUTER_DPKEY";

  /**
   * The LayouterMultiplexer can layout any non-null graph.
   */
  public boolean canLayout(final GraphView graph) {
    // Any non-null graph is accepted, even one with no edges; findLayouter then falls back to the
    // default layouter.
    return graph != null;
  }

  /**
   * Calls the layouter found for the specified graph, if there is one.
   * @see #findLayouter(GraphView)
   */
  public void doLayout(GraphView graph) {
    Layouter l = this.findLayouter(graph);
    // The result is null only when getDefaultLayouter returns null; the graph is then left
    // unchanged.
    if (l!=null) {
      l.doLayout(graph);
    }
  }

  /**
   * Finds a Layouter.
   *
   * This implementation checks each edge of the graph for a registered layouter
   * and returns the first one found.
   * If no layouter can be found after all edges have been examined, it returns
   * {@link #getDefaultLayouter()}.
   * @param graph the Graph that is to be layouted
   * @return a Layouter to layout this graph
   */
  protected Layouter findLayouter(final GraphView graph) {

    // If no attribute is registered under LAYOUTER_DP_KEY, no edge is examined and the default
    // layouter is used.
    Attribute layouters = graph.getAttribute(LAYOUTER_DP_KEY);
    if (layouters != null) {
      //check for Edge Layouter
      for (EdgeCursor eCursor = graph.edges(); eCursor.isValid(); eCursor.next()) {
        // Edges are visited in cursor order and the first non-null entry wins. Layouters set on
        // later edges are ignored, and an edge-less graph gets the default.
        Layouter l = (Layouter)layouters.get(eCursor.current());
        if (l != null) {
          return l;
        }
      }
    }
    return getDefaultLayouter();
  }

}
