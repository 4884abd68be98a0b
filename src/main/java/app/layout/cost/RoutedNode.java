/*
 * Pairs bounds with an untyped wrapped object, both fixed at construction, so callers must cast
 * wrapped to the type they expect.
 */
package app.layout.cost;

import app.geom.BoundsRect;

/**
 * An area the router knows: a node (wrapped) with its bounds, or the end or area of a request.
 */
public class RoutedNode {
  private final BoundsRect bounds;
  private final Object wrapped;

  public RoutedNode(BoundsRect bounds, Object wrapped) {
    this.bounds = bounds;
    this.wrapped = wrapped;
  }

  public BoundsRect getBounds() {
    return bounds;
  }

  public Object getWrapped() {
    return wrapped;
  }
}
