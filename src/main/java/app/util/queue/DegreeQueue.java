package app.util.queue;

import app.graph.BaseGraph;
import app.graph.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A min-priority queue of the nodes of a graph with int priorities (a binary heap). Nodes of equal
 * priority come out in node order.
 */
public class DegreeQueue {
  private final List<Node> heap = new ArrayList<>();
  private final Map<Node, Integer> priorities = new HashMap<>();
  private final Map<Node, Integer> positions = new HashMap<>();

  public DegreeQueue(BaseGraph graph) {
  }

  public boolean isEmpty() {
    return heap.isEmpty();
  }

  public boolean contains(Node node) {
    return positions.containsKey(node);
  }

  public void add(Node node, int priority) {
    priorities.put(node, priority);
    positions.put(node, heap.size());
    heap.add(node);
    up(heap.size() - 1);
  }

  public int getPriority(Node node) {
    return priorities.get(node);
  }

  /** Gives the node in the queue a new priority, higher or lower. */
  public void changePriority(Node node, int priority) {
    int old = priorities.put(node, priority);
    int i = positions.get(node);
    if (priority < old) {
      up(i);
    } else {
      down(i);
    }
  }

  public int getMinPriority() {
    return priorities.get(heap.get(0));
  }

  /** Removes and returns the node of least priority. */
  public Node removeMin() {
    Node min = heap.get(0);
    Node last = heap.remove(heap.size() - 1);
    positions.remove(min);
    priorities.remove(min);
    if (last != min) {
      heap.set(0, last);
      positions.put(last, 0);
      down(0);
    }
    return min;
  }

  private boolean less(int i, int j) {
    int a = priorities.get(heap.get(i));
    int b = priorities.get(heap.get(j));
    return a < b || a == b && heap.get(i).index() < heap.get(j).index();
  }

  private void swap(int i, int j) {
    Node a = heap.get(i);
    Node b = heap.get(j);
    heap.set(i, b);
    heap.set(j, a);
    positions.put(b, i);
    positions.put(a, j);
  }

  private void up(int i) {
    while (i > 0 && less(i, (i - 1) / 2)) {
      swap(i, (i - 1) / 2);
      i = (i - 1) / 2;
    }
  }

  private void down(int i) {
    while (true) {
      int l = 2 * i + 1;
      int r = l + 1;
      int m = i;
      if (l < heap.size() && less(l, m)) {
        m = l;
      }
      if (r < heap.size() && less(r, m)) {
        m = r;
      }
      if (m == i) {
        return;
      }
      swap(i, m);
      i = m;
    }
  }
}
