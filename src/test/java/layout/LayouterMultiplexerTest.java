/*
 * Checks how LayouterMultiplexer chooses a layouter: from a map stored on the graph under
 * LAYOUTER_DP_KEY and keyed by edges, falling back to its default one. Each chosen layouter only
 * records its name in runs, so the list shows which one ran and how often. The second test runs a
 * RandomLayout module on a graph with such a map and checks that the stored layouter runs in place
 * of the module's own layout.
 */
package layout;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Node;
import app.graph.Edge;
import app.graph.ObjectMap;
import app.util.MapFactory;
import java.util.ArrayList;
import java.util.List;
import app.layout2.RandomLayout;
import app.table.Graph;
import org.junit.jupiter.api.Test;

class LayouterMultiplexerTest {
  /**
   * JUnit makes a new instance for each test, so every test starts with an empty list.
   */
  private final List<String> runs = new ArrayList<>();

  private Layouter named(String name) {
    return graph -> runs.add(name);
  }

  @Test
  void runsTheLayouterStoredForTheGraphElseItsDefault() {
    GraphView graph = new GraphView();
    Node a = graph.createNode();
    Edge first = graph.createEdge(a, graph.createNode());
    Edge second = graph.createEdge(a, graph.createNode());
    LayouterMultiplexer multiplexer = new LayouterMultiplexer();
    multiplexer.setDefaultLayouter(named("default"));

    multiplexer.doLayout(graph);
    ObjectMap layouters = MapFactory.createMap();
    graph.setProperty(LayouterMultiplexer.LAYOUTER_DP_KEY, layouters);
    // An empty map still leads to the default.
    multiplexer.doLayout(graph);
    layouters.set(second, named("second"));
    multiplexer.doLayout(graph);
    layouters.set(first, named("first"));
    // Once both edges have an entry, the first edge's layouter runs, not the second's.
    multiplexer.doLayout(graph);

    assertEquals(List.of("default", "default", "second", "first"), runs);
    multiplexer.setDefaultLayouter(null);
    multiplexer.doLayout(new GraphView());
    // With no default and no map nothing runs, and no exception is thrown.
    assertEquals(4, runs.size());
  }

  @Test
  void aLayoutModuleRunsTheLayouterStoredForItsGraph() {
    Graph graph = new Graph();
    Node a = graph.createNode();
    graph.getLayoutNode(a).setCenter(10, 20);
    Edge edge = graph.createEdge(a, graph.createNode());
    ObjectMap layouters = MapFactory.createMap();
    layouters.set(edge, named("stored"));
    graph.setProperty(LayouterMultiplexer.LAYOUTER_DP_KEY, layouters);

    new RandomLayout().run(graph, null);

    assertEquals(List.of("stored"), runs);
    // The node keeps its centre x of 10, so only the stored layouter ran and nothing was placed at
    // random.
    assertEquals(10, graph.getBounds(edge.getSource()).getCenterX(), 1e-9);
  }
}
