/*
 * A pair of operations that reverse and reapply one recorded change.
 */
package app.table;

/**
 * A recorded change of the history: undo takes it back, redo applies it again.
 */
public interface UndoRedoListener {
    void redo();

    void undo();
}
