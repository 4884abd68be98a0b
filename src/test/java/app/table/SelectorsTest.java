/*
 * Builds a nested group hierarchy and drives the selector actions that SelectorBase adds to a
 * menu, comparing the resulting selection of nodes and edges. Group g holds a, b and group h; h
 * holds c; x stays outside both. Edges a-b and b-c lie among grouped nodes, while a-x leads out.
 * The run helper replaces the selection with one node, fires the menu item at an index and
 * collects what is then selected.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.*;
import app.tree.model.GraphAdapter;
import java.util.*;
import javax.swing.JMenu;
import org.junit.jupiter.api.Test;

/** The Edit menu's selectors select what the selection reaches in the groups and reroute the edges among it. */
class SelectorsTest {
    final Graph graph = new Graph();
    final GraphAdapter groups = new GraphAdapter(graph);
    final Node g = OverlaysAndPortsTest.at(graph, 0, 0), h = OverlaysAndPortsTest.at(graph, 300, 0);
    final Node a = OverlaysAndPortsTest.at(graph, 0, 100), b = OverlaysAndPortsTest.at(graph, 100, 200);
    final Node c = OverlaysAndPortsTest.at(graph, 200, 300), x = OverlaysAndPortsTest.at(graph, 400, 400);
    final Edge ab = graph.createEdge(a, b), bc = graph.createEdge(b, c), ax = graph.createEdge(a, x);
    final JMenu menu = new JMenu();

    SelectorsTest() {
        groups.convertToGroup(g);
        groups.convertToGroup(h);
        NodeList inG = new NodeList(a);
        inG.add(b);
        inG.add(h);
        groups.moveToGroup(inG, g);
        groups.moveToGroup(new NodeList(c), h);
        SelectorBase.addItems(menu, new GraphCanvas(graph));
    }

    Set<Object> run(int item, Node selected) {
        graph.unselectAll();
        graph.setSelected(selected, true);
        // The event is passed as null; the item order set by addItems decides what indexes 0 to 3
        // do.
        menu.getItem(item).getAction().actionPerformed(null);
        Set<Object> result = new HashSet<>();
        for (NodeCursor n = graph.selectedNodes(); n.isValid(); n.next()) result.add(n.current());
        for (EdgeCursor e = graph.selectedEdges(); e.isValid(); e.next()) result.add(e.current());
        return result;
    }

    @Test
    void siblingsAndTheirContentsAreSelectedAndTheirEdgesRerouted() {
        assertEquals(Set.of(a, b, h, ab), run(0, a));
        assertEquals(Set.of(a, b, h, c, ab, bc), run(1, a));
        // b-c joins a node in g to one in h, and selecting it adds bends, while a-x, left
        // unselected, keeps none.
        assertTrue(graph.edgeOf(bc).bendCount() > 0, "b-c is routed orthogonally");
        assertEquals(0, graph.edgeOf(ax).bendCount(), "a-x is not among them");
    }

    @Test
    void enclosingGroupsAreFollowedUpToTheTop() {
        // From c, item 2 adds h and then g; item 3 yields the same groups without c itself.
        assertEquals(Set.of(c, h, g), run(2, c));
        assertEquals(Set.of(h, g), run(3, c));
    }
}
