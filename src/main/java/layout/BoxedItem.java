package layout;

import app.geom.BoundsRect;
import app.geom.Box;

/**
 * Helper class for BoxedElement implementations.
 * <p>
 * A simple implementation of the
 * {@link BoxedElement BoxedElement} interface. This is a convenience class whose
 * sole purpose is to provide a default implementation of a BoxedElement
 * object.
 */
public class BoxedItem implements BoxedElement {
  /**
   * The box and bounds are kept together: each setter replaces the other field.
   */
  private Box box;
  private BoundsRect bounds;
  private Object userData;

  /**
   * Retrieves the box of this element.
   */
  public Box getBox() {
    return box;
  }

  /**
   * Sets the box for this element and updates its bounds.
   */
  public void setBox(final Box box) {
    this.box = box;
    // A null box throws NullPointerException here.
    this.bounds = box.getRect();
  }

  /**
   * Retrieves the bounding rectangle of this element.
   */
  public BoundsRect getBounds() {
    return bounds;
  }

  /**
   * Sets the bounds for this element and updates its box.
   */
  public void setBounds(final BoundsRect bounds) {
    this.bounds = bounds;
    // getBounds later returns this same object, not a copy.
    this.box = new Box(bounds);
  }

  /** Retrieves some instance specific objects. */
  public Object getUserData() {
    return userData;
  }

  /** Declares some instance specific objects. */
  public void setUserData(final Object userData) {
    this.userData = userData;
  }
}
