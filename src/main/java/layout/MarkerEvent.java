/*
 * A sweep event that also tells whether it opens or closes a stretch.
 */
package layout;

/**
 * The start or end mark of a stretch of the sweep.
 */
class MarkerEvent extends SweepEvent {
  final boolean start;

  MarkerEvent(int coordinate, boolean start) {
    super(coordinate);
    this.start = start;
  }
}
