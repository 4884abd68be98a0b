package app.table;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The undo history of a graph: the steps done (newest last) and undone. After undo or redo the
 * updater is refreshed and the graph's views are updated.
 */
public class EditHistory {
    final Graph graph;
    /** Refreshed after each undo and redo, may be null. */
    GraphView updater;
    /** Told about action entries, may be null. */
    HistoryObserver observer;
    private final ActionList actions = new ActionList();
    private final Deque<UndoRedoListener> done = new ArrayDeque<>();
    private final Deque<UndoRedoListener> undone = new ArrayDeque<>();

    public EditHistory(Graph graph) {
        this.graph = graph;
    }

    static ActionList getHistory(EditHistory history) {
        return history.actions;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setUpdater(GraphView updater) {
        this.updater = updater;
    }

    public void setObserver(HistoryObserver observer) {
        this.observer = observer;
    }

    /** Records a step that was already applied; it clears what could be redone. */
    public void add(UndoRedoListener step) {
        done.addLast(step);
        undone.clear();
    }

    /** Applies the step (redo) and records it. */
    public void perform(UndoRedoListener step) {
        step.redo();
        add(step);
    }

    public boolean canUndo() {
        return !done.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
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
        if (updater != null) {
            updater.refresh();
        }
        graph.updateViews();
    }
}
