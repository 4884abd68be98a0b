/*
 * Wraps a processor list as one layouter; only a displayed Graph gets the update bracket, and
 * other views are laid out directly.
 */
package app.layout.execution;

import layout.GraphView;
import layout.Layouter;
import layout.ProcessorList;

/**
 * Runs a list of layout stages on a graph; on a displayed graph as one update, so its views
 * repaint once at the end.
 */
public class ChainExecutor implements Layouter {
  private final ProcessorList chain;

  public ChainExecutor(ProcessorList chain) {
    this.chain = chain;
  }

  public void doLayout(GraphView graph) {
    app.table.Graph displayed = graph instanceof app.table.Graph ? (app.table.Graph) graph : null;
    if (displayed != null) {
      displayed.beginUpdate();
    }
    try {
      chain.doLayout(graph);
    } finally {
      if (displayed != null) {
        displayed.endUpdate();
      }
    }
  }
}
