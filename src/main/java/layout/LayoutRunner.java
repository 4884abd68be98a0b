/*
 * Holds an options object and an enabled flag that gate the subclass's run step.
 */
package layout;

/**
 * A layouter configured through an options object: initialize creates the options, the caller sets
 * them up (getOptions), and doLayout runs the layout while the runner is enabled.
 */
public abstract class LayoutRunner implements Layouter {
  private Object options;
  private boolean enabled;

  public void initialize() {
    options = createOptions();
  }

  /** The object the layout is configured through. */
  protected abstract Object createOptions();

  /**
   * Null until initialize has run.
   */
  public Object getOptions() {
    return options;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void doLayout(GraphView graph) {
    // The flag starts false, so doLayout does nothing until setEnabled(true) is called.
    if (enabled) {
      run(graph);
    }
  }

  protected abstract void run(GraphView graph);
}
