/*
 * Draws two uniform numbers per node from a Random seeded afresh on each run, so one seed and one
 * node order always give the same places. The core layouter reads seed and bounds when it runs, so
 * setter changes reach it even after getCoreLayouter.
 */
package app.layout.random;

import app.geom.BoundsRect;
import app.graph.NodeCursor;
import layout.GraphView;
import layout.LayoutAlgorithm;
import layout.Layouter;

import java.awt.Rectangle;
import java.util.Random;

/**
 * Places every node at a random place inside the layout bounds, as far as it
 * fits; with the same seed the same places come out again.
 */
public class RandomSource implements Layouter {

  private Rectangle layoutBounds = new Rectangle(0, 0, 500, 500);

  private long seed;

  private final LayoutAlgorithm core = new LayoutAlgorithm() {
    public void doLayout(GraphView graph) {
      Random random = new Random(seed);
      for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
        BoundsRect r = graph.getBounds(c.current());
        // The range on each axis is the bounds size minus the node size: 500 and 100 give x in [0,
        // 400). An oversized node sits at the left or top edge.
        double x = layoutBounds.x + random.nextDouble() * Math.max(0, layoutBounds.width - r.width);
        double y = layoutBounds.y + random.nextDouble() * Math.max(0, layoutBounds.height - r.height);
        r.setLocation(x, y);
      }
    }
  };

  /**
   * @return the layouter that places the nodes
   */
  public Object getCoreLayouter() {
    return core;
  }

  /**
   * Sets the area the nodes are placed in.
   */
  public void setLayoutBounds(Rectangle bounds) {
    this.layoutBounds = new Rectangle(bounds);
  }

  public void setSeed(long seed) {
    this.seed = seed;
  }

  public void doLayout(GraphView graph) {
    core.doLayout(graph);
  }
}
