package app.table;

import java.util.HashSet;
import java.util.Iterator;

import app.tree.model.GraphAdapter;

public class ConnectedSelector extends SelectorBase
{

 private boolean closed;

 public ConnectedSelector( Graph owner )
 {
  this( owner, owner.getModel() );
 }

 public ConnectedSelector( Graph owner, app.util.GraphModel model )
 {
  this( owner, model, (Graph) model.getSink() );
 }

 public ConnectedSelector( Graph owner, app.util.GraphModel model, Graph sink )
 {
  super( owner, model, sink );
  // Unlike ReachableSelector, closed starts as true, so the selected elements themselves are
  // included.
  this.closed = true;
 }

 public boolean isClosed()
 {
  return this.closed;
 }

 public void setClosed( boolean closed )
 {
  this.closed = closed;
 }

 /*
  * Collects the selected elements (if closed) and everything reached by
  * repeatedly following parentOf, then routes them together with the
  * links between the collected elements.
  */
 protected void computeSelection()
 {
  final boolean enabled = LayoutNode.enabled;
  if( !this.selected.isEmpty() ) {
   final GraphAdapter adapter = getGraph().getAdapter();

   if( adapter != null ) {
    final HashSet nodes = new HashSet();
    final HashSet links = new HashSet();
    if( isClosed()) {
     nodes.addAll( this.selected );
    }

    // Each round maps every frontier element through parentOf. The non-null results not yet in nodes
    // join nodes and become the next frontier, so a cycle of parentOf ends.
    HashSet frontier = new HashSet();
    HashSet results = new HashSet();
    frontier.addAll( this.selected );
    while( !frontier.isEmpty() ) {
     {
      Iterator it = frontier.iterator();
      while( it.hasNext() ) {
       final app.graph.Node node = (app.graph.Node) it.next();
       results.add( adapter.parentOf( node ));
       if( enabled ) {
        break;
       }
      }
     }
     results.remove( null );
     results.removeAll( nodes );
     nodes.addAll( results );
     // The old frontier is cleared before the swap, so it comes back as the empty results set for
     // the next round.
     frontier.clear();
     // swap
     {
      final HashSet tmp = frontier;
      frontier = results;
      results = tmp;
     }
    }


    final Iterator it = nodes.iterator();
    O:
    while( it.hasNext() ) {
     final app.graph.Node node = (app.graph.Node) it.next();
     final app.graph.EdgeCursor incident = node.incident();
     while( incident.isValid() ) {
      final app.graph.Edge link = incident.current();
      final app.graph.Node opp = link.opposite( node );
      // Only links with both ends among the collected elements are routed.
      if( nodes.contains( opp )) {
       links.add( link );
      }
      incident.next();
      if( enabled ) {
       break O;
      }
     }
    }
    mappings.routeEdges( nodes, links );
   }
  }
 }

}
