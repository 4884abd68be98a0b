package layout;

/**
 * A rectangular parallel bounding box.
 */
public interface Bounds {
  /**
   * Returns the x coordinate of this rectangle.
   * @return the x coordinate of this rectangle
   */
  public abstract double getX();

  /**
   * Returns the width of this rectangle.
   * @return the width of this rectangle
   */
  public abstract double getWidth();

  /**
   * Returns the height of this rectangle.
   * @return the height of this rectangle
   */
  public abstract double getHeight();

  /**
   * Returns the y coordinate of this rectangle.
   * @return the y coordinate of this rectangle
   */
  public abstract double getY();

  /**
   * Sets the location of this rectangle.
   * @param x the x coordinate of this rectangle
   * @param y the y coordinate of this rectangle
   */
  public abstract void setLocation(double x, double y);

  /**
   * Sets the size of this rectangle.
   * @param width the width of this rectangle
   * @param height the height of this rectangle
   */
  public abstract void setSize(double width, double height);

}
