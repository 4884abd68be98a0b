/*
 * Identifies an edge group by index, so that the segments of one group can be counted once.
 */
package app.layout.cost;

/**
 * An edge group (edges sharing a group id at an end): its segments count as one for crossings.
 */
public class GroupRef {
  private final int index;

  public GroupRef(int index) {
    this.index = index;
  }

  public int getIndex() {
    return index;
  }
}
