package app.table;

/**
 * Notifies a {@link LayoutListener} of the result and runs a completion
 * callback once the task has finished.
 */
class NotifyingTask extends BaseTask {
  private final LayoutListener listener;
  private final Runnable doneListener;
  private final LayoutExecutor outer;

  NotifyingTask(LayoutExecutor outer, GraphCanvas view, Graph graph, layout.Layouter layout,
                boolean doFit, LayoutListener listener, Runnable done) {
    super(outer, view, graph, layout, doFit);
    this.outer = outer;
    this.listener = listener;
    this.doneListener = done;
  }

  protected void handleResult(app.layout.LayoutEvent event) {
    outer.apply(view, event.getValue());
  }

  /**
   * The listener runs only when a result exists; the completion callback runs even when result is
   * null.
   */
  protected void finish() {
    super.finish();
    view.updateView();
    if (outcome != null && listener != null) {
      listener.onLayout(outcome);
    }
    if (doneListener != null) {
      doneListener.run();
    }
  }
}
