/*
 * Wraps another layouter and then shifts the result so that the centre of the graph's bounding box
 * matches its centre from before the run.
 */
package layout.shuffle;

import layout.GraphView;
import layout.Layouter;
import layout.transform.GraphTransformer;

import java.awt.geom.Rectangle2D;

/**
 * Runs a layouter and then moves the graph back so the centre of its
 * bounding box stays where it was: the graph stays in view.
 */
public class ConstraintLayouter implements Layouter {

  private final Layouter core;

  public ConstraintLayouter(Layouter core) {
    this.core = core;
  }

  public void doLayout(GraphView graph) {
    // The box covers both nodes and edges, so bends that move also shift the centre.
    Rectangle2D before = graph.getBoundingBox(graph.nodes(), graph.edges());
    core.doLayout(graph);
    Rectangle2D after = graph.getBoundingBox(graph.nodes(), graph.edges());
    GraphTransformer back = new GraphTransformer();
    back.setOperation("TRANSLATE");
    // For example, a centre at x 100 before and x 160 after gives a translation of -60, which
    // moves the graph back.
    back.setTranslateX(before.getCenterX() - after.getCenterX());
    back.setTranslateY(before.getCenterY() - after.getCenterY());
    back.doLayout(graph);
  }
}
