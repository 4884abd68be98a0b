/*
 * Holds the weights of the single cost terms as doubles with defaults. Only the bend, crossing and
 * node crossing weights have setters; the other four can only be read. copy gives an independent
 * instance, so one set of weights can change without affecting another.
 */
package app.layout.cost;

/**
 * The weights of the cost terms, in cost units: a unit is what ten pixels of edge length cost.
 */
public class PenaltyValues {
  private double bendPenalty = 3;
  private double crossingPenalty = 1;
  /**
   * A node crossing costs as much as a thousand pixels of length, so a route goes a long way round
   * before crossing a node.
   */
  private double nodeCrossingPenalty = 100;
  private double nodeToEdgeDistancePenalty = 5;
  private double groupDistancePenalty = 5;
  private double bendNodeDistancePenalty = 2;
  private double minEdgeDistancePenalty = 2;

  public double getBendPenalty() {
    return bendPenalty;
  }

  public void setBendPenalty(double bendPenalty) {
    this.bendPenalty = bendPenalty;
  }

  public double getCrossingPenalty() {
    return crossingPenalty;
  }

  public void setCrossingPenalty(double crossingPenalty) {
    this.crossingPenalty = crossingPenalty;
  }

  public double getNodeCrossingPenalty() {
    return nodeCrossingPenalty;
  }

  public void setNodeCrossingPenalty(double nodeCrossingPenalty) {
    this.nodeCrossingPenalty = nodeCrossingPenalty;
  }

  public double getNodeToEdgeDistancePenalty() {
    return nodeToEdgeDistancePenalty;
  }

  public double getGroupDistancePenalty() {
    return groupDistancePenalty;
  }

  public double getBendNodeDistancePenalty() {
    return bendNodeDistancePenalty;
  }

  public double getMinEdgeDistancePenalty() {
    return minEdgeDistancePenalty;
  }

  /**
   * Copies field by field; a field added to the class must be added here too, or copies fall back
   * to its default.
   */
  public PenaltyValues copy() {
    PenaltyValues v = new PenaltyValues();
    v.bendPenalty = bendPenalty;
    v.crossingPenalty = crossingPenalty;
    v.nodeCrossingPenalty = nodeCrossingPenalty;
    v.nodeToEdgeDistancePenalty = nodeToEdgeDistancePenalty;
    v.groupDistancePenalty = groupDistancePenalty;
    v.bendNodeDistancePenalty = bendNodeDistancePenalty;
    v.minEdgeDistancePenalty = minEdgeDistancePenalty;
    return v;
  }
}
