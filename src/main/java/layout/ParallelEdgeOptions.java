/*
 * Holds the parallel-edge settings as mutable fields with defaults; a caller sets them before a
 * layout runs, and the getters return them unchanged.
 */
package layout;

/**
 * How parallel edges (edges between the same two nodes) are laid out: next to their master edge at
 * the line distance (shrunk to fit the end nodes when adaptive), optionally joined with the master
 * at both ends over the join distance.
 */
public class ParallelEdgeOptions {
  /** Graph data key: true for the edges to lay out (absent: all edges). */
  public static final Object SELECTED_EDGES_KEY = "layout.ParallelEdgeOptions.SELECTED_EDGES_KEY";

  /** Graph data key: true for the edges that the others of their group follow. */
  public static final Object MASTER_EDGES_KEY = "layout.ParallelEdgeOptions.MASTER_EDGES_KEY";

  /**
   * On by default.
   */
  private boolean enabled = true;
  /**
   * False by default, so the direction of the edges is ignored.
   */
  private boolean considerEdgeDirection;
  /**
   * Adaptive by default.
   */
  private boolean adaptiveLineDistance = true;
  /**
   * Ten units by default; the setter accepts any value, including zero or a negative one.
   */
  private double lineDistance = 10;
  /**
   * Off by default.
   */
  private boolean joinsEnds;
  /**
   * Twenty units by default; like the line distance, it is stored without a range check.
   */
  private double joinDistance = 20;

  public ParallelEdgeOptions() {
  }

  /**
   * Whether the options apply on their own. The job runs while its runner is enabled
   * (LayoutRunner.doLayout), so nothing reads this flag and the provider clears it.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Whether only edges of the same direction count as parallel. */
  public boolean isConsiderEdgeDirection() {
    return considerEdgeDirection;
  }

  public void setConsiderEdgeDirection(boolean considerEdgeDirection) {
    this.considerEdgeDirection = considerEdgeDirection;
  }

  public boolean isAdaptiveLineDistance() {
    return adaptiveLineDistance;
  }

  public void setAdaptiveLineDistance(boolean adaptiveLineDistance) {
    this.adaptiveLineDistance = adaptiveLineDistance;
  }

  public double getLineDistance() {
    return lineDistance;
  }

  public void setLineDistance(double lineDistance) {
    this.lineDistance = lineDistance;
  }

  public boolean isJoinsEnds() {
    return joinsEnds;
  }

  public void setJoinsEnds(boolean joinsEnds) {
    this.joinsEnds = joinsEnds;
  }

  public double getJoinDistance() {
    return joinDistance;
  }

  public void setJoinDistance(double joinDistance) {
    this.joinDistance = joinDistance;
  }
}
