/*
 * Records one route's passage through a single grid cell and classifies it once, in the
 * constructor, by the sides it enters and leaves through. getLength measures how far the route
 * runs on past the cell, and CrossingModel compares the sides two segments touch to charge a
 * crossing. Only connections and group change after construction, set by other cost code.
 */
package app.layout.cost;

import app.graph.Edge;
import app.layout.Side;

import java.util.List;

/**
 * The piece of a route inside one cell: it enters moving towards startSide through the start
 * span and leaves moving towards endSide through the end span. Its type: 0 straight through, 1
 * bend, 2 turn back, 3 starts in the cell, 4 ends in the cell.
 */
public class Segment {
  private final Edge element;
  private final NodeData node;
  private final EdgeInfo startInfo;
  private final EdgeInfo endInfo;
  private final Side startSide;
  private final Side endSide;
  private final int offset;
  private final byte type;
  /** Routed segments this one crosses, kept by the crossing cost term. */
  List<Connection> connections;
  private GroupRef group;

  public Segment(Edge element, NodeData node, EdgeInfo startInfo, EdgeInfo endInfo, Side startSide,
      Side endSide, int offset) {
    this.element = element;
    this.node = node;
    this.startInfo = startInfo;
    this.endInfo = endInfo;
    this.startSide = startSide;
    this.endSide = endSide;
    this.offset = offset;
    // The null tests come first and in this order, so a segment with neither side counts as type
    // 3; the side tests below them can assume both sides are set.
    if (startSide == null) {
      type = 3;
    } else if (endSide == null) {
      type = 4;
    } else if (startSide == endSide) {
      type = 0;
    } else if (startSide == endSide.opposite()) {
      type = 2;
    } else {
      type = 1;
    }
  }

  public byte getType() {
    return type;
  }

  /** How far the segment leads on to the next cell; 0 if it ends here. */
  public int getLength() {
    // No end side or no end info means there is no next cell. Otherwise the distance runs along y
    // when the end side is horizontal and along x when not, from the cell's coordinate to the end
    // position, rounded: y 40 and position 65.4 give 25.
    if (endSide == null || endInfo == null) {
      return 0;
    }
    double from = endSide.isHorizontal() ? node.getY() : node.getX();
    return (int) Math.round(Math.abs(endInfo.getPosition() - from));
  }

  public NodeData getNode() {
    return node;
  }

  public EdgeInfo getStartInfo() {
    return startInfo;
  }

  public EdgeInfo getEndInfo() {
    return endInfo;
  }

  public Side getStartSide() {
    return startSide;
  }

  public Side getEndSide() {
    return endSide;
  }

  public Edge getElement() {
    return element;
  }

  /** Offset of the segment along its path. */
  public int getOffset() {
    return offset;
  }

  public GroupRef getGroup() {
    return group;
  }

  public void setGroup(GroupRef group) {
    this.group = group;
  }

  public CrossingModel getCrossingModel() {
    return new CrossingModel(this);
  }

  /** Sides of the cell the segment touches, or null if it starts or ends in the cell. */
  Side[] ports() {
    if (startSide == null || endSide == null) {
      return null;
    }
    // The first entry is the side the route came in through, the opposite of the direction it was
    // moving; the second is the side it leaves through.
    return new Side[] { startSide.opposite(), endSide };
  }

  /**
   * Decides whether a candidate segment crosses the owner segment in their common cell: two
   * routes that both pass through one grid point cross or touch there, whether they run across,
   * along each other or turn. Routes that start or end in the cell do not count.
   */
  public static class CrossingModel {
    private final Segment owner;

    CrossingModel(Segment owner) {
      this.owner = owner;
    }

    /** The positions say where the candidate enters and leaves; in a grid cell only passing counts. */
    public CostResult evaluate(Segment candidate, Connection known, double start, double end) {
      Side[] a = owner.ports();
      Side[] b = candidate.ports();
      if (a == null || b == null) {
        return new CostResult(0, null);
      }
      // Only the two null checks decide, so every pair of passing segments costs 1. A known
      // connection is returned as is; otherwise a new one names the candidate's edge first and the
      // owner's second.
      return new CostResult(1, known != null ? known : new Connection(candidate.getElement(), owner.getElement()));
    }
  }
}
