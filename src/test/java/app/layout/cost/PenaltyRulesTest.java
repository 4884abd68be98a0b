/*
 * Unit tests for single cost terms of the router, each wiring a term to a hand-built LayoutNode
 * instead of running a whole layout. The fields shared by all tests are one NodeData cell, whose
 * START and END spans serve as route spans, the edge under a fresh edge cursor of blocks() from
 * PolylineRouterTest, and a 10 x 10 box passed as both boxes of every LayoutNode. Each term is
 * first given its context or node and then initialize before it is asked for a cost, so a new test
 * should keep that order.
 */
package app.layout.cost;

import app.geom.BoundsRect;
import app.graph.Node;
import app.graph.Edge;
import app.layout.Side;
import layout.GraphView;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class PenaltyRulesTest {
  private final NodeData cell = new NodeData(0, 0, 0, 0, -50, 50, -5, 5, new BlockTester(3));
  private final Edge edge = PolylineRouterTest.blocks().edges().current();
  private final BoundsRect box = new BoundsRect(0, 0, 10, 10);

  @Test
  void routesPassingOneCellCross() {
    // h is the cell's END span and v its START span; the three segments below differ only in those
    // spans and in their sides.
    EdgeInfo h = cell.getSpan(Anchor.END), v = cell.getSpan(Anchor.START);
    Segment across = new Segment(null, cell, v, v, Side.RIGHT, Side.RIGHT, 0);
    Segment turn = new Segment(null, cell, h, v, Side.BOTTOM, Side.LEFT, 0);
    Segment start = new Segment(null, cell, h, v, null, Side.LEFT, 0);
    // A segment running RIGHT to RIGHT along v is crossed once by one turning from BOTTOM to LEFT,
    // but not by the start segment, whose first side is null.
    assertEquals(1, across.getCrossingModel().evaluate(turn, null, 0, 0).getCount());
    assertEquals(0, across.getCrossingModel().evaluate(start, null, 0, 0).getCount());
  }

  @Test
  void crossingTermListensWhileAttachedAndCountsNoMissingSegment() {
    // The final 0 and the box used for both bounds match the other requests in this class.
    LayoutNode request = new LayoutNode(edge, new PenaltySettings(), box, box, 0);
    CrossingPenalty term = new CrossingPenalty();
    term.setNode(request);
    term.initialize(request);
    // Detach and attach must remove and add the term in the request's listener list, so the two
    // checks below test both directions.
    term.detach(request);
    assertFalse(request.getListeners().contains(term));
    term.attach(request);
    assertTrue(request.getListeners().contains(term));
    // a missing segment crosses nothing
    assertEquals(0, term.computeCost(new Route(cell), cell, cell.getSpan(Anchor.END), null, 0));
  }

  /** A straight step (type 0) costs the bend term nothing, with the switch on and a blocked edge at hand too. */
  @Test
  void bendTermChargesNoStraightStep() {
    GraphView g = PolylineRouterTest.blocks();
    BendNodeDistancePenalty term = new BendNodeDistancePenalty();
    term.setContext(new RouteContext(g, new LayoutConfig()));
    LayoutNode request = new LayoutNode(edge, new PenaltySettings(), box, box, 0);
    term.initialize(request);
    // Registers the graph's first node under NEAR_NODES, so the term has a node nearby when it
    // prices the step.
    cell.addData(PenaltyKeys.NEAR_NODES, g.nodes().current());
    Route before = new Route(cell);
    EdgeInfo span = cell.getSpan(Anchor.END);
    Segment straight = new Segment(edge, cell, span, span, Side.RIGHT, Side.RIGHT, 0);
    // Starts at -1 so the assertion proves the term wrote a 0 rather than leaving the slot
    // untouched.
    double[] costs = {-1};
    // OPTIMIZED is a static flag shared by every test, so the finally block resets it even if
    // calcCosts throws.
    RoutingFlags.OPTIMIZED = true;
    try {
      term.calcCosts(before, cell, new EdgeInfo[] {span}, new Segment[] {straight}, costs, new double[1]);
    } finally {
      RoutingFlags.OPTIMIZED = false;
    }
    assertEquals(0, costs[0]);
  }

  /** Of two edges in one length band, the straight one comes before the slanted one. */
  @Test
  void edgesAreRankedByTheirBends() {
    GraphView g = new GraphView();
    Node a = PolylineRouterTest.node(g, 0, 0, 10, 10);
    // The slanted target is offset from a in both x and y, while the straight target has the same
    // y and height as a, so that edge is horizontal.
    Edge slanted = g.createEdge(a, PolylineRouterTest.node(g, 30, 30, 10, 10));
    Edge straight = g.createEdge(a, PolylineRouterTest.node(g, 90, 0, 10, 10));
    EdgeRankComparator ranks = new EdgeRankComparator(g, new RouteContext(g, new LayoutConfig()));
    // compare returns -1, placing the straight edge first.
    assertEquals(-1, ranks.compare(straight, slanted));
  }

  @Test
  void minEdgeDistanceTermTakesAllTargetsAsCandidates() {
    RouteContext context = new RouteContext(PolylineRouterTest.blocks(), new LayoutConfig());
    MinEdgeDistancePenalty term = new MinEdgeDistancePenalty();
    term.setContext(context);
    LayoutNode request = new LayoutNode(edge, context.getConfiguration().penaltySettings(), box, box, 0);
    term.setNode(request);
    term.initialize(request);
    Route start = new Route(cell);
    start.setInfo(cell.getSpan(Anchor.START));
    Route before = new Route(cell);
    // Chains start to before and gives before a RIGHT side and a RIGHT to RIGHT segment from the
    // START span to the END span, the state a route has after one step.
    before.setPrevious(start);
    before.setSide(Side.RIGHT);
    before.setInfo(cell.getSpan(Anchor.END));
    before.setSegment(new Segment(edge, cell, start.getInfo(), before.getInfo(), Side.RIGHT, Side.RIGHT, 0));
    // As many targets as the term's arrays hold, each narrower than the route's span.
    int n = 15;
    EdgeInfo[] targets = new EdgeInfo[n];
    Segment[] segments = new Segment[n];
    for (int i = 0; i < n; i++) {
      // Target i spans i to i + 1, so the fifteen targets are unit wide and side by side.
      targets[i] = new EdgeInfo(i, i + 1, 0, true);
      segments[i] = new Segment(edge, cell, before.getInfo(), targets[i], Side.RIGHT, Side.RIGHT, 0);
    }
    double[] bounds = new double[n];
    // Infinite bounds keep every target in play, so calcCosts has to handle all n of them.
    Arrays.fill(bounds, Double.POSITIVE_INFINITY);
    assertDoesNotThrow(() -> term.calcCosts(before, cell, targets, segments, new double[n], bounds));
  }
}
