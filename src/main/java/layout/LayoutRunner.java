package layout;

/**
 * A layouter configured through a result object: initialize creates the result, the caller sets
 * it up (getResult), and doLayout runs the layout while the runner is enabled.
 */
public abstract class LayoutRunner implements Layouter {
  private Object result;
  private boolean enabled;

  public void initialize() {
    result = createResult();
  }

  /** The object the layout is configured through. */
  protected abstract Object createResult();

  public Object getResult() {
    return result;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void doLayout(GraphView graph) {
    if (enabled) {
      run(graph);
    }
  }

  protected abstract void run(GraphView graph);
}
