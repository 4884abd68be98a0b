/*
 * Holds the router's settings with their defaults, and acts as a layouter by building a
 * PolylineRouter from itself on each doLayout call. Because the router is built at call time,
 * changes made before a call apply to that call. Scope is a plain byte, and no meaning is given
 * here to values other than 0, 2 and 4.
 */
package app.layout.cost;

import layout.GraphView;
import layout.Layouter;

/**
 * The configuration of the polyline edge router; as a layouter it routes the edges of a graph.
 * Scope: 0 all edges, 2 the edges selected under {@link Layouter#SELECTION_SCOPE_KEY}, 4 the edges
 * at the nodes selected under {@link Layouter#NODE_SELECTION_KEY}.
 */
public class LayoutConfig implements Layouter {
  /**
   * Created once and returned as is, so penalty changes are made on this object.
   */
  private final PenaltySettings penaltySettings = new PenaltySettings();
  private GridSettings grid;
  /**
   * Defaults to 0, which means all edges.
   */
  private byte scope;
  /**
   * The distance between nodes and routes, 5 unless set.
   */
  private double nodeEdgeDistance = 5;
  private boolean considerNodeLabels;
  private boolean considerEdgeLabels;
  /**
   * Rerouting and polyline routing are on by default, while both kinds of label handling are off.
   */
  private boolean enableRerouting = true;
  private boolean enablePolylineRouting = true;
  /**
   * Default 20.
   */
  private double preferredSegmentLength = 20;
  /**
   * Long.MAX_VALUE leaves routing with no practical time limit.
   */
  private long maxDuration = Long.MAX_VALUE;

  public PenaltySettings penaltySettings() {
    return penaltySettings;
  }

  /** The grid, or null for none. */
  public GridSettings gridSettings() {
    return grid;
  }

  public void setGrid(GridSettings grid) {
    this.grid = grid;
  }

  public byte scope() {
    return scope;
  }

  public void setScope(byte scope) {
    this.scope = scope;
  }

  public double nodeEdgeDistance() {
    return nodeEdgeDistance;
  }

  public void setNodeEdgeDistance(double nodeEdgeDistance) {
    this.nodeEdgeDistance = nodeEdgeDistance;
  }

  public boolean considerNodeLabels() {
    return considerNodeLabels;
  }

  public void setConsiderNodeLabels(boolean considerNodeLabels) {
    this.considerNodeLabels = considerNodeLabels;
  }

  public boolean considerEdgeLabels() {
    return considerEdgeLabels;
  }

  public void setConsiderEdgeLabels(boolean considerEdgeLabels) {
    this.considerEdgeLabels = considerEdgeLabels;
  }

  public boolean enableRerouting() {
    return enableRerouting;
  }

  public void setEnableRerouting(boolean enableRerouting) {
    this.enableRerouting = enableRerouting;
  }

  /** Whether bends may be cut by slanted segments. */
  public boolean enablePolylineRouting() {
    return enablePolylineRouting;
  }

  public void setEnablePolylineRouting(boolean enablePolylineRouting) {
    this.enablePolylineRouting = enablePolylineRouting;
  }

  public double preferredPolylineSegmentLength() {
    return preferredSegmentLength;
  }

  public void setPreferredSegmentLength(double preferredSegmentLength) {
    this.preferredSegmentLength = preferredSegmentLength;
  }

  /** Milliseconds after which no further edge is routed (those left keep their path). */
  public long maxDuration() {
    return maxDuration;
  }

  public void setMaxDuration(long maxDuration) {
    this.maxDuration = maxDuration;
  }

  /** A router with this configuration. */
  public Layouter build() {
    // A new router on each call, handed this configuration.
    return new PolylineRouter(this);
  }

  public void doLayout(GraphView graph) {
    // Each layout run gets its own router instance.
    build().doLayout(graph);
  }
}
