package layout;

/**
 * Base of the layouters that hand the work on to another one: keeps that default layouter.
 */
public abstract class AbstractLayouter implements Painter {
  private Painter defaultLayouter;

  /** Whether this layouter can lay out the graph. */
  public abstract boolean canLayout(GraphView graph);

  /** The layouter used when no other is found, or null. */
  public Painter getDefaultLayouter() {
    return defaultLayouter;
  }

  public void setDefaultLayouter(Painter defaultLayouter) {
    this.defaultLayouter = defaultLayouter;
  }
}
