/*
 * Single-method callback for a close pair, both passed untyped as Object.
 */
package app.layout.cost;

/**
 * Told of each pair of route segments a sweep finds close to each other.
 */
interface SegmentPairHandler {
  void handle(Object first, Object second);
}
