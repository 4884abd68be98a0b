/*
 * Undoable action that records a node's size when it is built. Undo restores that size and clears
 * the node's flag; redo puts back the size that undo replaced.
 */
package app.table;

final class SizeRestoreAction extends AbstractRestoreAction implements app.util.Undoable
{
 private final double savedWidth;

 private final double savedHeight;

 private final LayoutNode node;
 private final EditHistory history;

 /** The size undo replaced, which redo puts back. */
 private double redoWidth, redoHeight;

 SizeRestoreAction( EditHistory history, LayoutNode target )
 {
  this.history = history;
  this.savedWidth = target.getWidth();
  this.savedHeight = target.getHeight();
  this.node = target;
 }

 public double getOffsetX()
 {
  return 0.0;
 }

 public double getOffsetY()
 {
   return 0.0;
 }

 public void undo()
 {
  // The current size is saved before restoring, so redo can return to it.
  this.redoWidth = this.node.getWidth();
  this.redoHeight = this.node.getHeight();
  this.node.setSize( this.savedWidth, this.savedHeight );
  this.node.setFlag( false );
 }

 public void redo()
 {
  this.node.setSize( this.redoWidth, this.redoHeight );
 }

}
