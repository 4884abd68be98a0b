/*
 * Holds the fixed facts about one edge end where it meets its node: the node, side, route segment
 * and edge group. All are set once in the constructor and only read afterwards.
 */
package app.layout.cost;

import app.graph.Node;
import app.layout.Side;

/**
 * Where an edge end meets its node: the node, the side, the segment of the route there and the
 * edge group the end belongs to.
 */
public class Port {
  private final Node node;
  private final Side side;
  private final Segment segment;
  private final GroupRef group;

  /**
   * Stores the arguments unchecked, so a null segment passes through to getSegment.
   */
  public Port(Node node, Side side, Segment segment, GroupRef group) {
    this.node = node;
    this.side = side;
    this.segment = segment;
    this.group = group;
  }

  public Side getSide() {
    return side;
  }

  public Node getNode() {
    return node;
  }

  /** The segment of the route at the port, null if there is none. */
  public Segment getSegment() {
    return segment;
  }

  public GroupRef getGroup() {
    return group;
  }
}
