/*
 * The router calls propagate on every step it accepts into the queue.
 */
package app.layout.cost;

/**
 * Told when a search extends a route; type is the type of the new segment.
 */
public interface PenaltyListener {
  void propagate(Route route, LayoutNode node, byte type);
}
