package app.layout.cost;

/**
 * Tells the cost terms that a routing run starts, before any edge is routed.
 */
public class LayoutEvent {
  private final RouteContext context;

  public LayoutEvent(RouteContext context) {
    this.context = context;
  }

  public RouteContext getContext() {
    return context;
  }
}
