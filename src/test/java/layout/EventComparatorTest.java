/*
 * Sorts a shuffled list of sweep events with EventComparator and checks the full order. The
 * smaller coordinate comes first. At equal coordinates the start marker comes first, then the node
 * events, then the entering edges, then the leaving edges, then the end marker. Node events with
 * the larger second argument come first, and on a tie the larger third argument does. Of the
 * entering edges, e1, which was created after e0, comes first.
 */
package layout;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Node;
import app.graph.Edge;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class EventComparatorTest {
  @Test
  void eventsSortByCoordinateThenStartMarkerNodesEdgesEndMarker() {
    GraphView g = new GraphView();
    Node n0 = g.createNode();
    Node n1 = g.createNode();
    Edge e0 = g.createEdge(n0, n1);
    Edge e1 = g.createEdge(n1, n0);
    SweepEvent end = new MarkerEvent(5, false);
    SweepEvent start = new MarkerEvent(5, true);
    SweepEvent leaving1 = new EdgeEvent(5, e1, false);
    SweepEvent entering0 = new EdgeEvent(5, e0, true);
    SweepEvent entering1 = new EdgeEvent(5, e1, true);
    SweepEvent node0 = new NodeEvent(5, n0, 0, 0);
    SweepEvent node1b = new NodeEvent(5, n1, 1, 0);
    SweepEvent node1a = new NodeEvent(5, n1, 1, 2);
    // The only event at coordinate 4; it sorts first although it is a leaving edge.
    SweepEvent earlier = new EdgeEvent(4, e0, false);

    List<SweepEvent> events = new ArrayList<>(Arrays.asList(
        end, leaving1, node0, entering0, earlier, node1b, start, entering1, node1a));
    events.sort(new EventComparator(new AccessMarker()));

    assertEquals(Arrays.asList(earlier, start, node1a, node1b, node0, entering1, entering0,
        leaving1, end), events);
  }
}
