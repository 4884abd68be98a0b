/*
 * init gives the listener the run's shared context and manager; cleanup takes nothing.
 */
package app.layout.cost;

/**
 * A routing listener that is also told when a run starts and ends.
 */
public interface RouteListener extends RoutingListener {
  void init(RouteContext context, RoutingManager manager);

  void cleanup();
}
