/*
 * The four directions by which PortSegment.getBox turns its box; DOWN is upright.
 */
package app.layout;

/**
 * A direction on the drawing: up, down, left or right.
 */
public enum Direction {
  UP, DOWN, LEFT, RIGHT
}
