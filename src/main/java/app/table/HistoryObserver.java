/*
 * Callback pair notified with the action wrapper being redone or undone.
 */
package app.table;

/**
 * Told when an action entry comes back by redo or goes by undo.
 */
public interface HistoryObserver {
    void onRedo(ActionWrapper wrapper);

    void onUndo(ActionWrapper wrapper);
}
