package layout;

import app.geom.BoundsRect;
import app.geom.Box;

/**
 * An element of a layout that takes up a box, with data of its user.
 */
public interface BoxedElement {
  Box getBox();

  void setBox(Box box);

  BoundsRect getBounds();

  void setBounds(BoundsRect bounds);

  Object getUserData();

  void setUserData(Object userData);
}
