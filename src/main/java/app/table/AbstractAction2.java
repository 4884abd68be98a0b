package app.table;

/**
 * A history step that only restores on undo; redo does nothing.
 */
abstract class AbstractAction2 implements UndoRedoListener {
    public void redo() {
    }

    public abstract void undo();
}
