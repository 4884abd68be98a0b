/*
 * Exposes the task's outcome as a span state. It reads the field on every call, so it gives the
 * outcome at that moment, not at the moment the span was made.
 */
package app.table;

import app.layout.TaskSpan;

/**
 * The span of an AnimatedLayoutTask after its layout has run: its state is the task's outcome.
 */
class AnimatedLayoutSpan implements TaskSpan {
    private final AnimatedLayoutTask task;

    AnimatedLayoutSpan(AnimatedLayoutTask task) {
        this.task = task;
    }

    public Object getState() {
        return task.outcome;
    }
}
