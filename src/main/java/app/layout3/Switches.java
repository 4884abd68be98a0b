/*
 * Holds one mutable static field, false until something assigns it.
 */
package app.layout3;

/**
 * Switch read by the segment arranger; it stays off.
 */
class Switches {
  static boolean ON;
}
