/*
 * Holds a port, a fixed length and thickness, a mutable top-left place, and a direction. getBox
 * combines these into a Box each time it is called, so it follows the latest setLocation and
 * setDirection calls. The segments are stored under the DataKey.SEGMENTS and SEGMENT_BOXES keys.
 */
package app.layout;

import app.geom.Box;

/**
 * The box of an edge end at its port: length along the port, thickness across it, its place
 * (the top left corner of its rectangle) and the direction it runs in.
 */
public class PortSegment {
  private final Port port;
  private final double length;
  private final double thickness;
  private double x;
  private double y;
  /**
   * Starts as DOWN, so a segment whose direction is never set gives the upright box.
   */
  private Direction direction = Direction.DOWN;

  public PortSegment(Port port, double length, double thickness) {
    this.port = port;
    this.length = length;
    this.thickness = thickness;
  }

  public Port getPort() {
    return port;
  }

  public double getLength() {
    return length;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  /**
   * Only moves the segment; length and thickness stay as constructed.
   */
  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void setDirection(Direction direction) {
    this.direction = direction;
  }

  /**
   * The box at the present place: length wide and thickness high, upright when the segment runs
   * down, turned for the other directions.
   */
  public Box getBox() {
    // The first two arguments shift with the direction: RIGHT keeps x and y, DOWN adds thickness
    // to y, LEFT adds thickness to x and length to y, and UP adds length to x. Example: x 10, y
    // 20, length 30, thickness 4 and LEFT give (14, 50, 30, 4, -1, 0).
    switch (direction) {
      case UP:
        return new Box(x + length, y, length, thickness, 0, 1);
      case LEFT:
        return new Box(x + thickness, y + length, length, thickness, -1, 0);
      case RIGHT:
        return new Box(x, y, length, thickness, 1, 0);
      default:
        return new Box(x, y + thickness, length, thickness, 0, -1);
    }
  }
}
