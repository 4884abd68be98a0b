/*
 * Builds a linear order of list nodes greedily. Each step places the unplaced node whose outgoing
 * minus incoming weight is largest, then drops that node's edges from its neighbours' balances.
 * Heavy edges therefore tend to point from lower to higher ranks. PolylineRouter.spread hands an
 * instance to EdgeOrderGraph.
 */
package app.layout.cost;

import app.graph.BaseGraph;
import app.graph.Node;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ObjectMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the nodes of a weighted graph so that as much edge weight as possible points forward (an
 * edge asks for its source before its target): the greedy order of Eades, Lin and Smyth.
 */
class OrderSolver {
  /** The rank of each node of the list, by list index. */
  int[] solve(BaseGraph graph, ArrayList nodes, ObjectMap weights) {
    int n = nodes.size();
    double[] balance = new double[n];
    boolean[] placed = new boolean[n];
    List<Edge> edges = new ArrayList<>();
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      Edge e = c.current();
      edges.add(e);
      int w = weights.getInt(e);
      // nodes.indexOf is a linear scan, so every edge end must be in the list; a missing end gives
      // index -1 and the array access throws.
      balance[nodes.indexOf(e.getSource())] += w;
      balance[nodes.indexOf(e.getTarget())] -= w;
    }
    int[] rank = new int[n];
    for (int r = 0; r < n; r++) {
      int best = -1;
      for (int i = 0; i < n; i++) {
        // Only a strictly larger balance replaces best, so ties go to the lowest index. Example:
        // with a→b weight 3 and b→c weight 1, the balances are a 3, b -2, c -1. a gets rank 0,
        // which raises b to 1. b gets rank 1, which raises c to 0, and c gets rank 2.
        if (!placed[i] && (best < 0 || balance[i] > balance[best])) {
          best = i;
        }
      }
      placed[best] = true;
      rank[best] = r;
      Node node = (Node) nodes.get(best);
      // The placed node no longer counts for the balance of its neighbours.
      for (Edge e : edges) {
        int w = weights.getInt(e);
        if (e.getSource() == node) {
          balance[nodes.indexOf(e.getTarget())] += w;
        } else if (e.getTarget() == node) {
          balance[nodes.indexOf(e.getSource())] -= w;
        }
      }
    }
    return rank;
  }
}
