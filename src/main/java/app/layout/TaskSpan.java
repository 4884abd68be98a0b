/*
 * Exposes the state a layout computed for one part of a task's run.
 */
package app.layout;

/**
 * A part of a task's run that has a state to hand over: the state a layout computed.
 */
public interface TaskSpan {
    Object getState();
}
