package app.table;

final class FlagRestoreAction implements UndoRedoListener
{
 /*The node, this Action manages*/
 private final LayoutNode target;

 /*The flag value set on redo*/
 private final boolean restoreValue;

 /*The flag value saved on redo and restored on undo*/
 private boolean savedValue;

 /*
  * Create a new restore Action for target that sets the flag
  * to false on redo.
  */
 FlagRestoreAction( LayoutNode target )
 {
  this( target, false );
 }

 /*
  * Create a new restore Action for target that sets the flag
  * to restoreValue on redo.
  */
 FlagRestoreAction( LayoutNode target, boolean restoreValue )
 {
  this.target = target;
  this.restoreValue = restoreValue;
 }

 public void redo() {
  // The current flag is saved on every redo, so undo restores the value seen at the last redo.
  // Undo before any redo sets false.
  this.savedValue = this.target.isFlag();
  this.target.setFlag( this.restoreValue );
 }

 public void undo()
 {
  this.target.setFlag( this.savedValue );
  // Only undo asks the owner's model to update; redo does not.
  this.target.getOwner().getModel().update( this.target.getOwner() );
 }

}
