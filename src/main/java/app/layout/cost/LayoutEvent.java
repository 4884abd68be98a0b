/*
 * Carries the route context to the cost terms at the start of a routing run.
 */
package app.layout.cost;

/**
 * Tells the cost terms that a routing run starts, before any edge is routed.
 */
public class LayoutEvent {
  final RouteContext context;

  public LayoutEvent(RouteContext context) {
    this.context = context;
  }
}
