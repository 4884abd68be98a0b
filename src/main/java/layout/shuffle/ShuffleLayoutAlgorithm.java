/*
 * Sweeps every node pair, works out the gap that pair needs, and pushes one or both nodes apart
 * along a single axis. It repeats until a sweep moves nothing or the round limit is reached.
 * Bounds are changed in place through graph.getBounds, so later pairs in the same sweep see
 * earlier moves. Simple mode runs only one sweep, so a push can leave new overlaps behind.
 */
package layout.shuffle;

import app.geom.BoundsRect;
import app.graph.Attribute;
import app.graph.Node;
import app.graph.NodeCursor;
import layout.GraphView;
import layout.Layouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes node overlaps: nodes that are nearer to each other than the minimal
 * node distance are pushed apart, horizontally or vertically as the overlap
 * criterium chooses, until no two are too near.
 */
public class ShuffleLayoutAlgorithm implements Layouter {

  /**
   * Graph data key of an attribute with each node's minimal distance (getDouble); two nodes keep
   * the larger distance of the two, and at least the global minimal distance.
   */
  public static final Object MINIMAL_NODE_DISTANCE_KEY = "layout.shuffle.ShuffleLayoutAlgorithm.MINIMAL_NODE_DISTANCE_KEY";

  /** Overlap criterium: the shape of the intersection of the two nodes decides the direction. */
  public static final byte INTERSECTION_BOX = 0;

  /** Overlap criterium: the direction between the two node centres decides. */
  public static final byte NODE_CENTER = 1;

  /** Overlap criterium: the direction of the shorter move decides. */
  public static final byte SHORTEST_MOVE = 2;

  /**
   * This caps the sweeps so that pushes which keep creating new overlaps cannot loop forever. Each
   * sweep checks n(n-1)/2 pairs.
   */
  private static final int MAX_ROUNDS = 1000;

  private double minimalNodeDistance = 10;

  private byte horizontalOverlapCriterium = SHORTEST_MOVE;

  private boolean simpleMode;

  private boolean barycenterMode = true;

  public ShuffleLayoutAlgorithm() {
  }

  /** An overlap remover that keeps the given distance between nodes. */
  public ShuffleLayoutAlgorithm(double minimalNodeDistance) {
    this.minimalNodeDistance = minimalNodeDistance;
  }

  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  public void setMinimalNodeDistance(double distance) {
    this.minimalNodeDistance = distance;
  }

  public byte getHorizontalOverlapCriterium() {
    return horizontalOverlapCriterium;
  }

  public void setHorizontalOverlapCriterium(byte criterium) {
    this.horizontalOverlapCriterium = criterium;
  }

  public void setSimpleModeActive(boolean simple) {
    this.simpleMode = simple;
  }

  public void setBarycenterModeActive(boolean barycenter) {
    this.barycenterMode = barycenter;
  }

  public void doLayout(GraphView graph) {
    Attribute distances = graph.getAttribute(MINIMAL_NODE_DISTANCE_KEY);
    List<Node> nodes = new ArrayList<>();
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      nodes.add(c.current());
    }
    // The moved flag ends the loop early once a full sweep changes nothing.
    int rounds = simpleMode ? 1 : MAX_ROUNDS;
    boolean moved = true;
    for (int round = 0; round < rounds && moved; round++) {
      moved = false;
      for (int i = 0; i < nodes.size(); i++) {
        for (int j = i + 1; j < nodes.size(); j++) {
          // The pair needs the largest of the global distance and the two node distances. For
          // example, with a global distance of 10, node i at 15 and node j at 0, the gap is 15.
          double gap = Math.max(minimalNodeDistance,
              Math.max(distanceOf(distances, nodes.get(i)), distanceOf(distances, nodes.get(j))));
          moved |= separate(graph.getBounds(nodes.get(i)), graph.getBounds(nodes.get(j)), gap);
        }
      }
    }
  }

  private static double distanceOf(Attribute distances, Node node) {
    // Without the attribute, every node reads 0, so the global minimum decides the gap.
    return distances == null ? 0 : distances.getDouble(node);
  }

  /**
   * Pushes the two nodes apart if they are nearer than the gap.
   * @return whether a node moved
   */
  private boolean separate(BoundsRect a, BoundsRect b, double gap) {
    // Intersection length plus gap is positive when the nodes are closer than the gap along that
    // axis. For example, with a on x 0..30, b on x 35..60 and a gap of 10, the result is 30 - 35 +
    // 10 = 5, so the pair is too near in x.
    double overlapX = Math.min(a.getMaxX(), b.getMaxX()) - Math.max(a.getMinX(), b.getMinX()) + gap;
    double overlapY = Math.min(a.getMaxY(), b.getMaxY()) - Math.max(a.getMinY(), b.getMinY()) + gap;
    // The nodes count as too close only when both axes are too near. The small tolerance keeps
    // pairs that sit exactly at the gap from moving.
    if (overlapX <= 1e-9 || overlapY <= 1e-9) {
      return false;
    }
    double dx = b.getCenterX() - a.getCenterX();
    double dy = b.getCenterY() - a.getCenterY();
    boolean horizontal;
    if (horizontalOverlapCriterium == INTERSECTION_BOX) {
      // Subtracting the gap turns the values back into the raw intersection widths. The push is
      // horizontal when the x intersection is no wider than the y intersection.
      horizontal = overlapX - gap <= overlapY - gap;
    } else if (horizontalOverlapCriterium == NODE_CENTER) {
      horizontal = Math.abs(dx) >= Math.abs(dy);
    } else {
      // the move that clears the other node along each axis, in the direction of the centres
      overlapX = (dx < 0 ? b.getMaxX() - a.getMinX() : a.getMaxX() - b.getMinX()) + gap;
      overlapY = (dy < 0 ? b.getMaxY() - a.getMinY() : a.getMaxY() - b.getMinY()) + gap;
      horizontal = overlapX <= overlapY;
    }
    double move = horizontal ? overlapX : overlapY;
    // When centres coincide along the chosen axis, the delta is 0 and the sign is +1, so b moves
    // in the positive direction.
    double sign = (horizontal ? dx : dy) < 0 ? -1 : 1;
    // In barycenter mode both nodes move half the distance in opposite directions. Otherwise only
    // b moves, by the full amount. For example, a move of 5 shifts a by -2.5 and b by +2.5.
    double share = barycenterMode ? move / 2 : 0;
    if (horizontal) {
      a.setLocation(a.x - sign * share, a.y);
      b.setLocation(b.x + sign * (move - share), b.y);
    } else {
      a.setLocation(a.x, a.y - sign * share);
      b.setLocation(b.x, b.y + sign * (move - share));
    }
    return true;
  }
}
