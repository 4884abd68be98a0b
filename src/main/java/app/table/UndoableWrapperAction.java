/*
 * Undo entry that inserts a wrapper into the history's actions on redo and removes it on undo,
 * telling any observer.
 */
package app.table;

class UndoableWrapperAction implements UndoRedoListener{

  private final ActionWrapper wrapper;
  private final EditHistory history;

  UndoableWrapperAction( EditHistory history, ActionWrapper wrapper ){
    this.history = history;
    this.wrapper = wrapper;
  }
  public void redo() {
    EditHistory.getActions( history ).insert( this.wrapper );
    if( this.history.observer != null ){
      this.history.observer.onRedo( this.wrapper );
    }
  }

  /**
   * The observer is told before the removal, mirroring redo, which notifies it after the
   * insertion.
   */
  public void undo() {
    if( this.history.observer != null ){
      this.history.observer.onUndo( this.wrapper );
    }
    EditHistory.getActions( history ).removeEntry( this.wrapper );
  }


}
