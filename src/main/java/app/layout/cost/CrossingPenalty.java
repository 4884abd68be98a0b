/*
 * Charges a route a fixed amount per crossing that a route segment makes with the other segments
 * stored at the route's node, scaled by the configured crossing penalty. The penalty is active
 * only when that value is positive, and only then does it register itself as a listener on the
 * layout node, in initialize and again in attach, and unregister in detach. When active, the
 * inherited calcCosts calls computeCost once per candidate edge. Through propagate, a route picks
 * up the connections saved on its segment, and findEdge later searches those connections while
 * counting crossings.
 */
package app.layout.cost;

import app.graph.Edge;
import app.graph.ListCell;
import app.graph.PointList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CrossingPenalty extends PenaltyBase implements PenaltyListener {
  /**
   * Cost per counted crossing; zero or less turns the whole penalty off.
   */
  private double crossingCost;

  @Override
  protected void initialize(LayoutNode node) {
    super.initialize(node);
    crossingCost = node.getSettings().getSettings().getCrossingPenalty();

    // Attach and detach repeat this same test, so the listener add and remove calls stay paired
    // only while crossingCost is unchanged between them.
    if (isEnabled()) {
      node.getListeners().add(this);
    }
  }

  @Override
  protected void detach(LayoutNode node) {
    super.detach(node);
    if (isEnabled()) {
      getNode().getListeners().remove(this);
    }
  }

  @Override
  protected void attach(LayoutNode node) {
    super.attach(node);
    if (isEnabled()) {
      getNode().getListeners().add(this);
    }
  }

  private boolean isEnabled() {
    return crossingCost > 0.0;
  }

  @Override
  void calcCosts(Route route, NodeData nodeData, EdgeInfo[] edges, Segment[] segments,
      double[] costs, double[] distances) {
    // When disabled, the costs array is left exactly as passed in and only a zero delta is
    // recorded.
    if (!isEnabled()) {
      recordDelta("crossing cost", 0.0, false);
      return;
    }
    super.calcCosts(route, nodeData, edges, segments, costs, distances);
  }

  protected double computeCost(Route route, NodeData nodeData, EdgeInfo edge, Segment segment,
                               double distance) {
    int crossingCount = 0;
    // A type-0 segment whose start and end differ is counted from its start up to the candidate
    // edge's position, and the counts of earlier routes are then adjusted.
    if (segment != null && segment.getType() == 0 && !segment.getStartInfo().isSame(segment.getEndInfo())) {
      double edgeStart = segment.getStartInfo().getPosition();
      double edgeEnd = edge.getPosition();

      crossingCount += countCrossings(route, segment, edgeStart, edgeEnd, false);

      boolean continuing = true;
      Segment edgeSegment = route.getSegment();
      Route current = route.getPrevious();

      // Walk back over the preceding routes and replace the crossings counted at the old
      // positions by those counted at the new ones.
      while (continuing && current != null && edgeSegment != null) {
        double oldStart = edgeStart;
        double oldEnd = edgeEnd;
        // The walk goes on only through type-0 segments; a segment of another type collapses both
        // ends to its start position and ends the loop after this pass.
        continuing = edgeSegment.getType() == 0;
        if (!continuing) {
          double edgePos = edgeSegment.getStartInfo().getPosition();
          edgeStart = edgePos;
          edgeEnd = edgePos;
        }
        // Only the change is applied: crossings between the new and old start are removed and
        // those between the new and old end are added.
        crossingCount -= countCrossings(current, edgeSegment, edgeStart, oldStart, false);
        crossingCount += countCrossings(current, edgeSegment, edgeEnd, oldEnd, false);
        current = current.getPrevious();
        edgeSegment = current == null ? null : current.getSegment();
      }
    } else if (segment != null) {
      crossingCount = countCrossings(route, segment, segment.getStartInfo().getPosition(),
          segment.getEndInfo().getPosition(), true);
    }

    // The subtractions in the walk can drive the count below zero, so it is clamped; with
    // crossingCost 5, a count of 2 gives 10 and a count of -1 gives 0.
    double cost = Math.max(crossingCount, 0) * crossingCost;
    recordCost("crossing cost", cost, false);
    return cost;
  }

  private int countCrossings(Route route, Segment segment, double edgeStart, double edgeEnd,
                             boolean save) {
    int crossingCount = 0;

    PointList routes = route.getNode().getSegments();
    if (routes != null && !routes.isEmpty()) {
      ArrayList<Connection> crossingEdges = new ArrayList<>(routes.size());

      // Segments of the same group are counted only once.
      Set<GroupRef> countedGroups = new HashSet<>();
      ListCell cell = routes.firstCell();
      while (cell != null) {
        Segment other = (Segment) cell.value();
        Connection otherEdge = findEdge(route, getNode().getElement(), other.getElement());
        CostResult result = other.getCrossingModel().evaluate(segment, otherEdge, edgeStart, edgeEnd);
        GroupRef group = other.getGroup();
        // HashSet.add returns false for a group already seen, so only the first segment of each
        // group adds its count, while segments without a group always add theirs.
        if (group == null || countedGroups.add(group)) {
          crossingCount += result.getCount();
        }
        // Connections are collected from every segment, including those whose count was skipped
        // because their group was already counted.
        if (result.hasConnection()) {
          crossingEdges.add(result.getConnection());
        }
        cell = cell.next();
      }
      // When nothing is crossed, the segment keeps whatever connection list it already had.
      if (save && !crossingEdges.isEmpty()) {
        segment.connections = crossingEdges;
      }
    }

    return crossingCount;
  }

  private Connection findEdge(Route route, Edge first, Edge second) {
    List<Connection> conns = route.connections;
    if (conns != null && !conns.isEmpty()) {
      for (int i = 0; i < conns.size(); i++) {
        Connection connection = conns.get(i);
        // Matching uses reference identity and order, so a connection stored as (second, first) is
        // not found.
        if (connection.getFirst() == first && connection.getSecond() == second) {
          return connection;
        }
      }
    }
    return null;
  }

  public void propagate(Route route, LayoutNode node, byte type) {
    // Type 0, a first route with no previous route, or a route without a segment leaves
    // route.connections unchanged.
    if (type != 0 && route.getPrevious() != null && route.getSegment() != null) {
      route.connections = route.getSegment().connections;
    }
  }
}
