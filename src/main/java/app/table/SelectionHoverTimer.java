/*
 * Debounces selection events. Each matching event from the owner's graph is stored and restarts a
 * Swing timer whose delay is the owner's limit, so TimerTick runs after the events stop. The
 * static accessors let other classes read and replace the stored event and reach the owner.
 */
package app.table;

import javax.swing.Timer;

class SelectionHoverTimer implements GraphListener
{

 private final Timer timer;
 private final ElementSelection owner;
 private SelectionEvent lastSelection;

 SelectionHoverTimer(ElementSelection selection)
 {
  this.owner = selection;
  this.timer = new Timer(this.owner.getLimit(), new TimerTick(this));
  // One-shot, so a burst of events restarting the timer produces a single tick after the last one.
  this.timer.setRepeats( false );
 }

 public void onGraph2DSelectionEvent( SelectionEvent e )
 {
  final Object eventSource = e.getSource();
  // Events from other graphs are ignored. A node selection reacts to node events and an edge
  // selection to edge events.
  if( eventSource == this.owner.getGraph() ) {
   final int ownerType = this.owner.getType();
   if( e.isNodeEvent() && ownerType == ElementSelection.TYPE_NODE ) {
    this.lastSelection = e;
    this.timer.restart();
   } else
   if( e.isEdgeEvent() && ownerType == ElementSelection.TYPE_EDGE ) {
    this.lastSelection = e;
    this.timer.restart();
   }
  }
 }

 static SelectionEvent getLastSelection( SelectionHoverTimer hoverTimer )
 {
  return hoverTimer.lastSelection;
 }

 static ElementSelection getOwner( SelectionHoverTimer hoverTimer )
 {
  return hoverTimer.owner;
 }

 static SelectionEvent setLastSelection( SelectionHoverTimer hoverTimer, SelectionEvent e )
 {
  hoverTimer.lastSelection = e;
  return e;
 }

}
