/*
 * The base of the sweep events, holding the integer coordinate fixed at construction.
 */
package layout;

/**
 * An event of a sweep line: the coordinate along the sweep where it happens.
 */
class SweepEvent {
  final int coordinate;

  SweepEvent(int coordinate) {
    this.coordinate = coordinate;
  }
}
