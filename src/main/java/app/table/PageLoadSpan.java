package app.table;

import app.layout.TaskSpan;

/**
 * The span of a PageLoadTask after its layout has run: its state is the task's outcome.
 */
class PageLoadSpan implements TaskSpan {
    private final PageLoadTask task;

    PageLoadSpan(PageLoadTask task) {
        this.task = task;
    }

    public Object getState() {
        return task.outcome;
    }
}
