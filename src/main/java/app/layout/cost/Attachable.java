/*
 * Lets routing listeners be registered on, and removed from, a routing source.
 */
package app.layout.cost;

/**
 * Something routing listeners can be added to.
 */
public interface Attachable {
  void addListener(RoutingListener listener);

  void removeListener(RoutingListener listener);
}
