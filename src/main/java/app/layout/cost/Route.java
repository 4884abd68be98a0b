/*
 * A route is a chain of these steps linked backwards through previous, so walking previous from
 * the last step gives the route in reverse. Only the cell is fixed at construction. The other
 * fields are filled in through setters, and the package-level fields are set directly by code in
 * this package.
 */
package app.layout.cost;

import app.layout.Side;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One step of a route: the cell reached, the side it was entered moving towards, the span
 * crossed there, the segment in the previous cell that led here and the cost so far.
 */
public class Route {
  /**
   * The only final field, so a step never changes the cell it stands for.
   */
  private final NodeData node;
  /**
   * Null until setPrevious is called; following it leads back towards the route's start.
   */
  private Route previous;
  private Segment segment;
  private EdgeInfo info;
  private Side side;
  private boolean bypass;
  private boolean backward;
  private boolean relaxed;
  /**
   * Zero until setCost is called.
   */
  private double cost;
  /** Crossings with routed edges found so far on this route. */
  List<Connection> connections;
  /** The last route where the span lists were copied (minimal edge distance term). */
  Route parent;
  /** Spans this route uses at its segment's cell. */
  ArrayList spans;
  /** Spans used so far per cell. */
  HashMap spansByCell;
  /** Where the straight run that ends here starts (the router's bookkeeping). */
  Route runStart;

  public Route(NodeData node) {
    this.node = node;
  }

  public Route getPrevious() {
    return previous;
  }

  public void setPrevious(Route previous) {
    this.previous = previous;
  }

  public Segment getSegment() {
    return segment;
  }

  public void setSegment(Segment segment) {
    this.segment = segment;
  }

  public NodeData getNode() {
    return node;
  }

  public EdgeInfo getInfo() {
    return info;
  }

  public void setInfo(EdgeInfo info) {
    this.info = info;
  }

  public Side getSide() {
    return side;
  }

  public void setSide(Side side) {
    this.side = side;
  }

  /** True once the route has turned. */
  public boolean isBypass() {
    return bypass;
  }

  public void setBypass(boolean bypass) {
    this.bypass = bypass;
  }

  /** True if the step leading here moved away from the target. */
  public boolean isBackward() {
    return backward;
  }

  public void setBackward(boolean backward) {
    this.backward = backward;
  }

  /** True for a step of a search that was repeated with the restrictions lifted. */
  public boolean isRelaxed() {
    return relaxed;
  }

  public void setRelaxed(boolean relaxed) {
    this.relaxed = relaxed;
  }

  public double getCost() {
    return cost;
  }

  public void setCost(double cost) {
    this.cost = cost;
  }
}
