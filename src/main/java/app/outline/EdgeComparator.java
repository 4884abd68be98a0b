package app.outline;

import app.graph.Edge;
import app.util.Ints;

import java.util.Comparator;

class EdgeComparator implements Comparator {
  private final EdgeSortKeys keys;

  EdgeComparator(EdgeSortKeys keys) {
    super();
    this.keys = keys;
  }

  /**
   * The keys are node rank, slot order, positive priority, edge rank, group, and then positive
   * bias.
   */
  public int compare(Object o1, Object o2) {

    Edge e1 = (Edge)o1;
    Edge e2 = (Edge)o2;

    //first sort by rank
    int v1;
    int v2;
    int result;
    v1 = keys.rank[e1.getSource().index()];
    v2 = keys.rank[e2.getSource().index()];
    result = Ints.compare(v1, v2);
    if (result != 0) return result;

    //second sort by slot order value...
    v1 = e1.index();
    v2 = e2.index();
    result = Ints.compare(keys.order[v1],keys.order[v2]);
    if (result != 0) return result;

    //positive priorities come first
    v1 = keys.priority[e1.index()];
    v2 = keys.priority[e2.index()];
    // A positive priority comes before any non-positive one, with smaller positives first. Two
    // non-positive values, such as 0 and -2, tie here and fall through to the next key.
    if (v1 > 0) {
      if (v2 > 0) return Ints.compare(v1, v2);
      else return -1;
    }
    if (v2 > 0) {
      return 1;
    }



    //sort by rank again on the edge levels
    v1 = e1.getTarget().index();
    v1 = keys.rank[v1];
    v2 = e2.getTarget().index();
    v2 = keys.rank[v2];
    result = Ints.compare(v1, v2);
    if (result != 0) return result;

    //then by group
    v1 = e1.index();
    v2 = e2.index();
    v1 = keys.group[v1];
    v2 = keys.group[v2];
    result = Ints.compare(v1, v2);
    if (result != 0) return result;

    //then by bias, positive values first
    v1 = keys.bias[e1.index()];
    v2 = keys.bias[e2.index()];
    if (v1 > 0) {
      if (v2 > 0) return Ints.compare(v1, v2);
      else return -1;
    }
    if (v2 > 0) {
      return 1;
    }


    // When all keys tie, the entries compare equal.
    return 0;
  }
}
