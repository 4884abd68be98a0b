/*
 * Observer with one callback per search event; implementations decide what to record.
 */
package app.layout.cost;

import java.util.List;

/**
 * Told by a router when a search starts at a cell, expands a cell and reaches its end cell.
 */
public interface RoutingListener {
  void notifyBeforeRoute(NodeData current, List adjacentNodes);

  void notifyStart(NodeData node);

  void notifyEnd(NodeData node);
}
