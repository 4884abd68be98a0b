/*
 * Orders port segments by their port's side id alone, so segments on one side compare equal and
 * keep their earlier order under a stable sort.
 */
package app.layout3;

import app.layout.PortSegment;
import app.util.Ints;
import java.util.Comparator;

/**
 * Groups port segments by the side of their port, so each side is stacked in one run.
 */
class SegmentComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    return Ints.compare(((PortSegment) o1).getPort().getSideId(),
        ((PortSegment) o2).getPort().getSideId());
  }
}
