package app.layout2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Attribute;
import app.graph.Edge;
import app.graph.Element2;
import app.table.Edge2;
import app.table.Graph;
import app.table.GraphCanvas;
import layout.EdgeFlags;
import layout.ParallelEdgeOptions;
import layout.PortConstraintKeys;

import org.junit.jupiter.api.Test;

/** Edge groups, port constraints and parallel edges, run as the Layout menu runs them. */
class EdgeModulesTest {
  private final Graph graph = new Graph();
  private final Edge a = graph.createNode(0, 0, "a");
  private final Edge b = graph.createNode(100, 0, "b");
  private final Edge c = graph.createNode(0, 100, "c");
  private final Element2 ab = graph.createEdge(a, b);
  private final Element2 ac = graph.createEdge(a, c);
  private final Element2 cb = graph.createEdge(c, b);

  private void run(FeatureFlags module, Object... options) {
    for (int i = 0; i < options.length; i += 2) {
      module.getSettings().setValue((String) options[i], options[i + 1]);
    }
    module.run(graph, new GraphCanvas(graph));
  }

  private Object group(Object key, Element2 e) {
    return ((Attribute) graph.getAttribute(key)).get(e);
  }

  @Test
  void edgeGroupsAutomaticManualAndRemoved() {
    run(new EdgeGroupTool(), EdgeGroupTool.CONFIGURATION_METHOD_KEY, EdgeGroupTool.AUTOMATIC_KEY);
    // a has the most outgoing edges: both are grouped at a
    assertEquals("" + a.index(), group(PortConstraintKeys.SOURCE_GROUP_KEY, ab));
    assertEquals(group(PortConstraintKeys.SOURCE_GROUP_KEY, ab), group(PortConstraintKeys.SOURCE_GROUP_KEY, ac));
    assertNull(group(PortConstraintKeys.TARGET_GROUP_KEY, ab));

    graph.setSelected(cb, true);
    run(new EdgeGroupTool(), EdgeGroupTool.CONFIGURATION_METHOD_KEY, EdgeGroupTool.ENTER_MANUALLY_KEY,
        EdgeGroupTool.SPHERE_OF_ACTION_KEY, EdgeGroupTool.SELECTED_EDGES_KEY,
        EdgeGroupTool.GROUP_AT_TARGET_KEY, "g");
    assertEquals("g", group(PortConstraintKeys.TARGET_GROUP_KEY, cb));
    assertNull(group(PortConstraintKeys.TARGET_GROUP_KEY, ab));

    run(new EdgeGroupTool(), EdgeGroupTool.REMOVE_ALL_KEY, Boolean.TRUE);
    assertNull(graph.getAttribute(PortConstraintKeys.SOURCE_GROUP_KEY));
    assertNull(graph.getAttribute(PortConstraintKeys.TARGET_GROUP_KEY));
  }

  @Test
  void edgeGroupsFromSketchShareAPoint() {
    graph.edgeOf(ab).setTargetPoint(0, 10);
    graph.edgeOf(cb).setTargetPoint(0, 10);
    run(new EdgeGroupTool());
    assertNotEquals(null, group(PortConstraintKeys.TARGET_GROUP_KEY, ab));
    assertEquals(group(PortConstraintKeys.TARGET_GROUP_KEY, ab), group(PortConstraintKeys.TARGET_GROUP_KEY, cb));
  }

  @Test
  void portConstraintsFromSketchManualAndRemoved() {
    run(new PortConstraintsLayout());
    EdgeFlags s = (EdgeFlags) group(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, ab);
    assertEquals(EdgeFlags.EAST, s.side());
    assertEquals(EdgeFlags.WEST, ((EdgeFlags) group(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, ab)).side());
    assertEquals(EdgeFlags.SOUTH, ((EdgeFlags) group(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, ac)).side());

    graph.setSelected(c, true);
    run(new PortConstraintsLayout(), PortConstraintsLayout.KEY_CONFIGURATION_METHOD, PortConstraintsLayout.VALUE_ENTER_MANUALLY,
        PortConstraintsLayout.KEY_SPHERE_OF_ACTION, PortConstraintsLayout.VALUE_SELECTED_NODES,
        PortConstraintsLayout.KEY_SIDE_AT_SOURCE, PortConstraintsLayout.VALUE_NORTH,
        PortConstraintsLayout.KEY_SOURCE_PORT_FIXED, Boolean.TRUE);
    EdgeFlags n = (EdgeFlags) group(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, cb);
    assertEquals(EdgeFlags.NORTH, n.side());
    assertTrue(n.isBlocked());
    // ab does not start at the selected node: it keeps its sketch constraint
    assertEquals(EdgeFlags.EAST, ((EdgeFlags) group(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, ab)).side());

    run(new PortConstraintsLayout(), PortConstraintsLayout.KEY_REMOVE_ALL, Boolean.TRUE);
    assertNull(graph.getAttribute(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY));
  }

  @Test
  void parallelEdgesGetTheirOwnPaths() {
    Element2 ab2 = graph.createEdge(a, b);
    Element2 ba = graph.createEdge(b, a);
    graph.setSelected(ab2, true);
    run(new ParallelEdges(), ParallelEdges.LINE_DISTANCE, 8, ParallelEdges.USE_SELECTED_EDGES_AS_MASTER, Boolean.TRUE);
    // the master ab2 keeps its straight path through the centres (y = 0); the others lie 8 beside it
    Edge2 master = graph.edgeOf(ab2);
    assertEquals(0, master.getSourcePart().getY(), 1e-9);
    assertEquals(8, Math.abs(graph.edgeOf(ab).getSourcePart().getY()), 1e-9);
    assertEquals(-graph.edgeOf(ab).getSourcePart().getY(), graph.edgeOf(ba).getTargetPart().getY(), 1e-9);
    assertEquals(0, graph.edgeOf(ac).getSourcePart().getX(), 1e-9);
    assertNull(graph.getAttribute(ParallelEdgeOptions.MASTER_EDGES_KEY));
    assertNull(graph.getAttribute(ParallelEdgeOptions.SELECTED_EDGES_KEY));
  }
}
