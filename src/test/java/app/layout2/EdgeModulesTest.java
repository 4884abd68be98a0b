/*
 * Runs the edge-group, port-constraint and parallel-edge modules through run(graph, canvas), as
 * the Layout menu does, on a triangle a at (0, 0), b at (100, 0) and c at (0, 100) joined by ab,
 * ac and cb. Options are set by item name before each run, and the results are read back as graph
 * attributes under the PortConstraintKeys keys. Tests rerun a module with other options on the
 * same graph, so later checks depend on what the earlier runs wrote.
 */
package app.layout2;

import static layout.PortConstraintKeys.*;
import static org.junit.jupiter.api.Assertions.*;

import app.graph.Attribute;
import app.graph.Node;
import app.graph.Edge;
import app.table.Graph;
import app.table.GraphCanvas;
import layout.EdgeFlags;
import layout.ParallelEdgeOptions;
import org.junit.jupiter.api.Test;

/** Edge groups, port constraints and parallel edges, run as the Layout menu runs them. */
class EdgeModulesTest {
  /**
   * JUnit 5 makes a new instance for each test, so each test gets a fresh triangle.
   */
  final Graph graph = new Graph();
  final Node a = LayoutModuleFixture.at(graph, 0, 0), b = LayoutModuleFixture.at(graph, 100, 0),
      c = LayoutModuleFixture.at(graph, 0, 100);
  final Edge ab = graph.createEdge(a, b), ac = graph.createEdge(a, c), cb = graph.createEdge(c, b);

  void run(AbstractModule module, Object... options) {
    // options holds key and value pairs; run(m, K, V) sets one item, and an odd count throws
    // ArrayIndexOutOfBoundsException on the last key.
    for (int i = 0; i < options.length; i += 2) module.getSettings().getItem((String) options[i]).setValue(options[i + 1]);
    module.run(graph, new GraphCanvas(graph));
  }

  Object value(Object key, Edge e) {
    // Reads the per-edge value of the graph attribute under key; if that attribute is absent, get
    // on null throws.
    return ((Attribute) graph.getAttribute(key)).get(e);
  }

  byte side(Object key, Edge e) {
    return ((EdgeFlags) value(key, e)).side();
  }

  @Test
  void edgeGroupsAutomaticManualSketchAndRemoved() {
    run(new EdgeGroupTool(), EdgeGroupTool.CONFIGURATION_METHOD_KEY, EdgeGroupTool.AUTOMATIC_KEY);
    // a has the most outgoing edges: both are grouped at a
    assertEquals("" + a.index(), value(SOURCE_GROUP_KEY, ab));
    assertEquals("" + a.index(), value(SOURCE_GROUP_KEY, ac));
    assertNull(value(TARGET_GROUP_KEY, ab));

    // Only cb is selected, so only cb receives the manual group "g".
    graph.setSelected(cb, true);
    run(new EdgeGroupTool(), EdgeGroupTool.CONFIGURATION_METHOD_KEY, EdgeGroupTool.ENTER_MANUALLY_KEY,
        EdgeGroupTool.SPHERE_OF_ACTION_KEY, EdgeGroupTool.SELECTED_EDGES_KEY, EdgeGroupTool.GROUP_AT_TARGET_KEY, "g");
    assertEquals("g", value(TARGET_GROUP_KEY, cb));
    assertNull(value(TARGET_GROUP_KEY, ab));

    // from the sketch: ab and cb end at the same point of b
    graph.edgeOf(ab).setTargetPoint(0, 10);
    graph.edgeOf(cb).setTargetPoint(0, 10);
    run(new EdgeGroupTool());
    // The default run goes by the sketch, so "g" is replaced by a group that ab and cb share at b.
    assertNotEquals("g", value(TARGET_GROUP_KEY, cb));
    assertEquals(value(TARGET_GROUP_KEY, ab), value(TARGET_GROUP_KEY, cb));

    run(new EdgeGroupTool(), EdgeGroupTool.REMOVE_ALL_KEY, true);
    assertNull(graph.getAttribute(SOURCE_GROUP_KEY));
    assertNull(graph.getAttribute(TARGET_GROUP_KEY));
  }

  @Test
  void portConstraintsFromSketchManualAndRemoved() {
    // From the sketch: ab runs right, so it leaves a to the EAST and enters b from the WEST, while
    // ac runs down and leaves a to the SOUTH.
    run(new PortConstraintsLayout());
    assertEquals(EdgeFlags.EAST, side(SOURCE_PORT_CONSTRAINT_KEY, ab));
    assertEquals(EdgeFlags.WEST, side(TARGET_PORT_CONSTRAINT_KEY, ab));
    assertEquals(EdgeFlags.SOUTH, side(SOURCE_PORT_CONSTRAINT_KEY, ac));

    // Selecting c limits the manual NORTH side to edges leaving c, which here is cb only.
    graph.setSelected(c, true);
    run(new PortConstraintsLayout(), PortConstraintsLayout.KEY_CONFIGURATION_METHOD, PortConstraintsLayout.VALUE_ENTER_MANUALLY,
        PortConstraintsLayout.KEY_SPHERE_OF_ACTION, PortConstraintsLayout.VALUE_SELECTED_NODES,
        PortConstraintsLayout.KEY_SIDE_AT_SOURCE, PortConstraintsLayout.VALUE_NORTH,
        PortConstraintsLayout.KEY_SOURCE_PORT_FIXED, true);
    assertEquals(EdgeFlags.NORTH, side(SOURCE_PORT_CONSTRAINT_KEY, cb));
    // KEY_SOURCE_PORT_FIXED true makes the stored flags report isBlocked.
    assertTrue(((EdgeFlags) value(SOURCE_PORT_CONSTRAINT_KEY, cb)).isBlocked());
    assertEquals(EdgeFlags.EAST, side(SOURCE_PORT_CONSTRAINT_KEY, ab)); // a is not selected

    run(new PortConstraintsLayout(), PortConstraintsLayout.KEY_REMOVE_ALL, true);
    assertNull(graph.getAttribute(SOURCE_PORT_CONSTRAINT_KEY));
  }

  @Test
  void parallelEdgesGetTheirOwnPaths() {
    Edge ab2 = graph.createEdge(a, b), ba = graph.createEdge(b, a);
    graph.setSelected(ab2, true);
    // ab2 is selected and so becomes the master, with the other a to b edges laid 8 from it.
    run(new ParallelEdges(), ParallelEdges.LINE_DISTANCE, 8, ParallelEdges.USE_SELECTED_EDGES_AS_MASTER, true);
    // the master ab2 keeps its path through the centres (y = 0); the others lie 8 beside it
    assertEquals(0, graph.edgeOf(ab2).getSourcePoint().getY(), 1e-9);
    double y = graph.edgeOf(ab).getSourcePoint().getY();
    assertEquals(8, Math.abs(y), 1e-9);
    // ba runs from b back to a, so its end at a lies on the opposite side: -y rather than y.
    assertEquals(-y, graph.edgeOf(ba).getTargetPoint().getY(), 1e-9);
    // ac shares no end pair with ab, so its source point stays at x 0.
    assertEquals(0, graph.edgeOf(ac).getSourcePoint().getX(), 1e-9);
    // The module removes its working attributes after the run.
    assertNull(graph.getAttribute(ParallelEdgeOptions.MASTER_EDGES_KEY));
    assertNull(graph.getAttribute(ParallelEdgeOptions.SELECTED_EDGES_KEY));
  }
}
