/*
 * History step base with an empty redo; only undo must be given.
 */
package app.table;

/**
 * A history step that restores on undo; redo does nothing unless a subclass puts the change back.
 */
abstract class AbstractRestoreAction implements UndoRedoListener {
    public void redo() {
    }

    public abstract void undo();
}
