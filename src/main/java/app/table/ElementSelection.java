/*
 * Keeps a set of selected nodes or edges of the model graph, fixed to one kind at construction.
 * Operations for the other kind do nothing, return false or yield an empty iterator. Adds check
 * that the element belongs to getModel() and, in exclusive mode, replace the previous selection.
 * installHandler attaches a listener (by default a SelectionHoverTimer) to the displayed graph,
 * and createView returns a SelectionInputMode bound to this selection.
 */
package app.table;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.graph.Edge;
import app.graph.Node;

public abstract class ElementSelection extends AbstractGraphController {
   public static final byte TYPE_NODE = 1;
   public static final byte TYPE_EDGE = 2;
   /**
    * Either TYPE_NODE or TYPE_EDGE; it decides which half of the API is active.
    */
   final byte type;
   GraphListener handler;
   /**
    * When true, each add clears the set first, so at most one element stays selected.
    */
   boolean exclusive;
   int limit;
   /**
    * One HashSet serves both kinds, because only the kind matching type is ever added.
    */
   final Set items;
   private static final long key = ConstantTable2.combine(6751262599255297408L, 8192715383138694951L, null).mix(162718037044167L);

   /**
    * Any type other than 1 or 2 throws; for example, 3 gives "Unsupported type: 3".
    */
   protected ElementSelection(byte type) {
      long mixedKey = key ^ 0x6551018C2D70L;
      switch (type) {
         case TYPE_NODE:
         case TYPE_EDGE:
            this.type = type;
            if (!LayoutNode.flag) {
               this.limit = 100;
               // A HashSet collapses duplicates and gives no iteration order.
               this.items = new HashSet();
               return;
            }
            break;
         default:
            break;
      }

      throw new IllegalArgumentException((new StringBuffer()).append("Unsupported type: ").append(type).toString());
   }

   public byte getType() {
      return this.type;
   }

   public boolean getExclusive() {
      return this.exclusive;
   }

   public void setExclusive(boolean exclusive) {
      this.exclusive = exclusive;
   }

   public int getLimit() {
      return this.limit;
   }

   public void setLimit(int limit) {
      this.limit = limit;
   }

   /**
    * On a node selection, the call returns before any checks, so even null is ignored.
    */
   public void addEdge(Edge edge) {
      long mixedKey = key ^ 0x119D16986F25L;
      if (TYPE_EDGE != this.type) {
         return;
      }

      // The null check comes first, so getGraph is never called on null.
      if (edge == null || edge.getGraph() != this.getModel()) {
         if (edge == null) {
            throw new IllegalArgumentException("null");
         }

         throw new IllegalArgumentException("edge not in model graph");
      }

      if (this.exclusive) {
         this.items.clear();
      }

      // Re-adding an already selected edge leaves the set unchanged.
      this.items.add(edge);
   }

   /**
    * Removing an edge that is absent or null changes nothing.
    */
   public void removeEdge(Edge edge) {
      try {
         if (TYPE_EDGE == this.type) {
            this.items.remove(edge);
         }

      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public boolean containsEdge(Edge edge) {
      if (TYPE_EDGE != this.type) {
         return false;
      }

      return this.items.contains(edge);
   }

   public void clearEdges() {
      try {
         if (TYPE_EDGE == this.type) {
            this.items.clear();
         }

      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public Iterator edgeIterator() {
      try {
         if (TYPE_EDGE == this.type) {
            // The iterator reads the live set: remove throws UnsupportedOperationException, and
            // changing the selection during iteration can make the HashSet iterator fail.
            return Collections.unmodifiableCollection(this.items).iterator();
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      return Collections.EMPTY_LIST.iterator();
   }

   /**
    * Mirrors addEdge for node selections: the same ignore-then-validate order and the same
    * exclusive clearing.
    */
   public void addNode(Node node) {
      long mixedKey = key ^ 0x33CA99622C90L;
      if (TYPE_NODE != this.type) {
         return;
      }

      if (node == null || node.getGraph() != this.getModel()) {
         if (node == null) {
            throw new IllegalArgumentException("null");
         }

         throw new IllegalArgumentException("node not in model graph");
      }

      if (this.exclusive) {
         this.items.clear();
      }

      this.items.add(node);
   }

   public void removeNode(Node node) {
      try {
         if (TYPE_NODE == this.type) {
            this.items.remove(node);
         }

      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public boolean containsNode(Node node) {
      if (TYPE_NODE != this.type) {
         return false;
      }

      return this.items.contains(node);
   }

   public void clearNodes() {
      try {
         if (TYPE_NODE == this.type) {
            this.items.clear();
         }

      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public Iterator nodeIterator() {
      try {
         if (TYPE_NODE == this.type) {
            return Collections.unmodifiableCollection(this.items).iterator();
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      return Collections.EMPTY_LIST.iterator();
   }

   public void installHandler() {
      try {
         // The handler is created lazily once and reused by later installs.
         if (this.handler == null) {
            this.handler = this.createHandler();
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      // the handler reacts to the selection events of the displayed graph
      this.getGraph().addListener(this.handler);
   }

   /**
    * The handler is kept after removal, so a later install registers the same instance again.
    */
   public void uninstallHandler() {
      try {
         if (this.handler != null) {
            this.getGraph().removeListener(this.handler);
         }

      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   /**
    * Override to supply a different listener; it is consulted only when no handler exists yet.
    */
   protected GraphListener createHandler() {
      return new SelectionHoverTimer(this);
   }

   public InputMode createView() {
      return new SelectionInputMode(this);
   }
}
