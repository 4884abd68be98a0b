/*
 * Holds the weights and distances that the penalties read, plus a mode byte and a nested
 * PenaltyValues object. Each numeric setter replaces a negative argument with that field's
 * default, so values stored through the setters are never negative. setMode accepts only the four
 * MODE constants and falls back to MODE_NONE, and setSettings rejects null. copy builds a new
 * instance through those same setters and copies the nested values with their own copy method.
 */
package app.layout.cost;

/**
 * Penalty settings.
 */
public class PenaltySettings {
  public static final byte MODE_NONE = 0;
  public static final byte MODE_VERTICAL = 1;
  public static final byte MODE_HORIZONTAL = 2;
  /**
   * The two bits combined, value 3, means both axes.
   */
  public static final byte MODE_ALL = MODE_VERTICAL | MODE_HORIZONTAL;
  private static final double DEFAULT_CROSSING = 5;
  private static final double DEFAULT_NODE = 10;
  private static final int DEFAULT_EDGE = 3;
  private static final int DEFAULT_GROUP = 3;

  /** Edge crossing weight. */
  private double crossingWeight = DEFAULT_CROSSING;
  /** Node overlap weight. */
  private double nodeWeight = DEFAULT_NODE;

  /** Edge distance. */
  private double edgeDistance = DEFAULT_EDGE;


  /** Group distance. */
  private double groupDistance = DEFAULT_GROUP;
  /** The axes along which a path keeps moving towards its target: MODE_* bits. */
  private byte mode = MODE_NONE;
  /** Nested settings. */
  private PenaltyValues settings = new PenaltyValues();

  public void setCrossingWeight(double crossingWeight) {
    this.crossingWeight = crossingWeight < 0 ? DEFAULT_CROSSING : crossingWeight;
  }

  public double getCrossingWeight() {
    return crossingWeight;
  }

  public void setNodeWeight(double nodeWeight) {
    this.nodeWeight = nodeWeight < 0 ? DEFAULT_NODE : nodeWeight;
  }

  public double getNodeWeight() {
    return nodeWeight;
  }

  public double getEdgeDistance() {
    return edgeDistance;
  }

  public void setEdgeDistance(double edgeDistance) {
    this.edgeDistance = edgeDistance < 0 ? DEFAULT_EDGE : edgeDistance;
  }

  public double getGroupDistance() {
    return groupDistance;
  }

  public void setGroupDistance(double groupDistance) {
    this.groupDistance = groupDistance < 0 ? DEFAULT_GROUP : groupDistance;
  }

  public byte getMode() {
    return mode;
  }

  /**
   * Any value outside 0 to 3 is not stored as given; setMode(4) or setMode(-1) leaves MODE_NONE.
   */
  public void setMode(byte mode) {
    switch(mode) {
      case MODE_NONE: case MODE_VERTICAL: case MODE_HORIZONTAL: case MODE_ALL:
        this.mode = mode;
        break;
      default:
        this.mode = MODE_NONE;
    }
  }

  public PenaltyValues getSettings() {
    return settings;
  }

  /**
   * Rejecting null keeps getSettings non-null, which copy and the penalties rely on when they call
   * into it.
   */
  public void setSettings(PenaltyValues settings) {
    if (settings == null) {
      throw new IllegalArgumentException("penaltySettings must not be null");
    }
    this.settings = settings;
  }

  /**
   * Values passed through the setters again are already non-negative, so they come through
   * unchanged, and the nested values are copied rather than shared.
   */
  public PenaltySettings copy() {
    PenaltySettings s = new PenaltySettings();
    s.setCrossingWeight(getCrossingWeight());
    s.setNodeWeight(getNodeWeight());
    s.setEdgeDistance(getEdgeDistance());
    s.setGroupDistance(getGroupDistance());
    s.setMode(getMode());
    s.setSettings(getSettings().copy());
    return s;
  }
}
