/*
 * Keeps two stacks. add pushes onto done and empties undone; undo reverts the newest done step and
 * moves it to undone, redo moves it back, and both then repaint the graph's views. With steps A
 * and B done, undo reverts B, and a following add of C discards B for good.
 */
package app.table;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The undo history of a graph: the steps done (newest last) and undone. After undo or redo the
 * graph's views are updated.
 */
public class EditHistory {
    final Graph graph;
    /** Refreshed by ZoomAdapter when set; nothing sets it. */
    GraphView updater;
    /** Told about action entries when set; nothing sets it. */
    HistoryObserver observer;
    private final ActionList actions = new ActionList();
    private final Deque<UndoRedoListener> done = new ArrayDeque<>();
    private final Deque<UndoRedoListener> undone = new ArrayDeque<>();

    public EditHistory(Graph graph) {
        this.graph = graph;
    }

    static ActionList getActions(EditHistory history) {
        return history.actions;
    }

    /** Records a step that was already applied; it clears what could be redone. */
    public void add(UndoRedoListener step) {
        // No refresh happens here, because the caller has already applied the step.
        done.addLast(step);
        undone.clear();
    }

    public void undo() {
        // On an empty stack the call does nothing and also skips the repaint.
        if (done.isEmpty()) {
            return;
        }
        UndoRedoListener step = done.removeLast();
        step.undo();
        undone.addLast(step);
        changed();
    }

    public void redo() {
        if (undone.isEmpty()) {
            return;
        }
        UndoRedoListener step = undone.removeLast();
        step.redo();
        done.addLast(step);
        changed();
    }

    private void changed() {
        graph.updateViews();
    }
}
