package layout;

/**
 * A layouter: computes new positions for the nodes and edges of a graph.
 */
public interface Layouter {

  /** Graph data key of the edges a router works on when it routes only the selected edges. */
  Object SELECTION_SCOPE_KEY = "layout.Painter.SELECTION_SCOPE_KEY";

  /** Graph data key of the nodes whose edges a router works on. */
  Object NODE_SELECTION_KEY = "layout.Painter.NODE_SELECTION_KEY";

  /**
   * Lays the graph out.
   */
  void doLayout(GraphView graph);
}
