/*
 * Builds a node set from the selection through the graph adapter, adds each edge whose two ends
 * both lie in that set, and routes those nodes and edges through the mappings. For each selected
 * node it goes to parentOf and takes the nodes given by cursorOf for that parent. When closed is
 * set, it also descends depth-first into group nodes.
 */
package app.table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import layout.Layouter;
import app.tree.model.GraphAdapter;

public class ReachableSelector extends SelectorBase
{

 /**
  * Defaults to false, so only the parent's direct nodes are taken until setClosed(true) is called.
  */
 private boolean closed;

 public ReachableSelector( Graph owner )
 {
  this( owner, owner.getModel() );
 }

 public ReachableSelector( Graph owner, app.util.GraphModel model )
 {
  this( owner, model, (Graph) model.getSink() );
 }

 public ReachableSelector( Graph owner, app.util.GraphModel model, Graph sink )
 {
  super( owner, model, sink );
 }

 public boolean isClosed() {
  return this.closed;
 }

 public void setClosed( boolean closed ) {
  this.closed = closed;
 }

 protected Layouter createRenderer()
 {
  return null;
 }

 protected void computeSelection()
 {
  final boolean enabled = LayoutNode.enabled;
  if( !this.selected.isEmpty() ) {
   final GraphAdapter adapter = getGraph().getAdapter();
   if( adapter != null ) {
    final HashSet nodes = new HashSet();
    final HashSet links = new HashSet();
    // In closed mode each node under the selected node's parent seeds a depth-first walk.
    // nodes.add returning false stops a revisit, so shared or cyclic group contents are expanded
    // once.
    if( this.closed ) {
     Iterator it = this.selected.iterator();
     while( it.hasNext() ) {
      final app.graph.Node selected = (app.graph.Node) it.next();
      final app.graph.Node node = adapter.parentOf( selected );
      final app.graph.NodeCursor cursor = adapter.cursorOf( node );
      for( ; cursor.isValid(); cursor.next() ) {
       // depth-first walk through all traversable elements
       List tour = new ArrayList();
       tour.add( cursor.current() );
       while( !tour.isEmpty() ) {
        final app.graph.Node member = (app.graph.Node) tour.remove( tour.size() - 1 );
        if( nodes.add( member ) ) {
         if( adapter.isGroupNode( member ) ) {
          final app.graph.NodeCursor children = adapter.cursorOf( member );
          while( children.isValid() ) {
           tour.add( children.current() );
           children.next();
          }
         }
        }
       }
       if( enabled ) {
        break;
       }
      }
     }
    } else {
     Iterator it = this.selected.iterator();
     while( it.hasNext() ) {
      final app.graph.Node selected = (app.graph.Node) it.next();
      final app.graph.Node node = adapter.parentOf( selected );
      final app.graph.NodeCursor cursor = adapter.cursorOf( node );
      while( cursor.isValid() ) {
       nodes.add( cursor.current() );
       cursor.next();
       if( enabled ) {
        break;
       }
      }
      if( enabled ) {
       break;
      }
     }
    }
    // null is dropped before the edge scan calls incident() on each member.
    nodes.remove( null );
    final Iterator it = nodes.iterator();
    O:
    while( it.hasNext() ) {
     final app.graph.Node current = (app.graph.Node) it.next();
     final app.graph.EdgeCursor incident = current.incident();
     while( incident.isValid() ) {
      final app.graph.Edge link = incident.current();
      final app.graph.Node opp = link.opposite( current );
      // An internal edge is seen from both of its ends; the set keeps a single copy.
      if( nodes.contains( opp ) ) {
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
