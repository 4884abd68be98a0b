package app.table;

import java.util.Comparator;

import app.util.Ints;

/**
 * Sorts layout nodes by ascending sortKey.
 */
class EdgeComparator implements Comparator {
   private final Sorter sorter;

   EdgeComparator(Sorter sorter) {
      this.sorter = sorter;
   }

   public int compare(Object first, Object second) {
      // Any other argument type throws ClassCastException.
      LayoutNode firstNode = (LayoutNode)first;
      LayoutNode secondNode = (LayoutNode)second;
      return Ints.compare(firstNode.sortKey(), secondNode.sortKey());
   }
}
