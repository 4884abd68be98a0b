package layout;

/**
 * Base of the layouters that hand the work on to another one: keeps that default layouter.
 */
public abstract class AbstractLayouter implements Layouter {
  private Layouter defaultLayouter;

  /** Whether this layouter can lay out the graph. */
  public abstract boolean canLayout(GraphView graph);

  /** The layouter used when no other is found, or null. */
  public Layouter getDefaultLayouter() {
    return defaultLayouter;
  }

  public void setDefaultLayouter(Layouter defaultLayouter) {
    this.defaultLayouter = defaultLayouter;
  }
}
