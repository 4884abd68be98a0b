/*
 * Feeds a list of nodes into a container one at a time, and only while the container's own items
 * queue is empty. When that queue fills, process() stops, and the next call resumes from the saved
 * index. It reports completion once every node has been handed over.
 */
package app.table;

import java.util.ArrayList;

final class ItemQueueTask implements StepTask {
  private final ParentContainer container;
  private final ArrayList items;

  private int index;

  ItemQueueTask(ParentContainer container, ArrayList items) {
    this.container = container;
    this.items = items;
  }

  public boolean process() {
    final boolean asserting = LayoutNode.assertMode;
    int maxIdx = items.size();
    // process items one by one as long as the container's queue is drained
    while (index < maxIdx) {
      int empty = container.items.isEmpty() ? 1 : 0;
      if (asserting) {
        return empty > maxIdx - 1;
      }
      if (empty == 0) {
        break;
      }
      // Every element must be an app.graph.Node, or this cast throws.
      app.graph.Node node = (app.graph.Node) items.get(index);
      container.process(node);
      index++;
    }

    // This is true exactly when index has reached the list size. For 3 items, index 3 gives true.
    // An empty list returns true at once.
    return index > maxIdx - 1;
  }
}
