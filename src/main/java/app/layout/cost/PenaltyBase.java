/*
 * Base for a single route-cost term. It holds the layout node and route context given to it and
 * offers hooks that subclasses override; the defaults do nothing or return zero. Per candidate,
 * the default calcCosts stores the result of computeCost, so a subclass can either override
 * computeCost alone or replace the whole loop. reset clears both the node and the context.
 */
package app.layout.cost;

import java.util.List;

public abstract class PenaltyBase {
  private LayoutNode node;
  private RouteContext context;

  /** Counter used to keep track of number of remaining calculations. */
  private int remaining;

  protected RouteContext getContext() {
    return context;
  }

  protected LayoutNode getNode() {
    return node;
  }

  protected void setContext(RouteContext context) {
    this.context = context;
  }

  protected void setNode(LayoutNode node) {
    this.node = node;
  }

  protected void initialize(LayoutNode node) {
  }

  protected void configure(List list) {
  }

  protected double getPenalty(Route partial) {
    return 0.0;
  }

  protected double computeCost(Route route, NodeData nodeData, EdgeInfo edge, Segment segment, double distance) {
    return 0.0;
  }

  void calcCosts(Route route, NodeData nodeData, EdgeInfo[] edges, Segment[] segments, double[] costs, double[] distances) {
    // The edges, segments, distances and costs arrays are index-aligned, and the last three must
    // hold at least edges.length entries, or an ArrayIndexOutOfBoundsException is thrown.
    remaining = edges.length;
    for (int i = 0; i < edges.length; i++) {
      costs[i] = computeCost(route, nodeData, edges[i], segments[i], distances[i]);
      remaining--;
    }
  }

  protected double getFixedCost(Route route) {
    return 0.0;
  }

  protected boolean isApplicable(Route route) {
    return true;
  }

  protected void prepare(RoutePath path) {
  }

  protected void detach(LayoutNode node) {
  }

  protected void attach(LayoutNode node) {
  }

  protected void release(LayoutNode node) {
  }

  protected void prepareLayout(LayoutEvent evt) {
  }

  protected void reset() {
    context = null;
    node = null;
  }

  void recordCost(String name, double cost, boolean whatever) {
  }

  void recordDelta(String name, double cost, boolean whatever) {
  }

  void recordCosts(String name, double[] costs, boolean whatever) {
  }
}
