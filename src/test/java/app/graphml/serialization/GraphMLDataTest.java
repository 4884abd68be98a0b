/*
 * Two GraphML tests. One round-trips graph data holding values of many kinds, plus a node map,
 * through the writer and reader. The other loads GraphML written by hand through Main.load. That
 * second test checks a nested group, shape node bounds, a freely placed label, and an icon name
 * resolved against the file's directory.
 */
package app.graphml.serialization;

import static app.graphml.serialization.GraphMLRoundTripTest.byLabel;
import static app.graphml.serialization.GraphMLRoundTripTest.roundTrip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Main;
import app.geom.BoundsRect;
import app.geom.Insets;
import app.geom.LineSegment;
import app.geom.Point;
import app.graph.Node;
import app.graph.ObjectMap;
import app.table.Arrow;
import app.table.ConfigRegistry;
import app.table.Graph;
import app.table.LayoutNode;
import app.table.Strokes;
import app.tree.model.GraphAdapter;

import java.awt.Color;
import java.awt.Font;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GraphMLDataTest {

    @Test
    void graphAndNodeDataOfEveryValueKindSurvive() throws Exception {
        Graph g = new Graph();
        Node a = g.createNode();
        g.getLayoutNode(a).addLabel("A");
        // The map is filled with one value of each kind that the writer must encode; the checks
        // later look values up by key only.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("color", Color.ORANGE);
        values.put("font", new Font("Serif", Font.ITALIC, 11));
        values.put("insets", new Insets(1, 2, 3, 4));
        values.put("stroke", Strokes.create(3, Strokes.DOTTED));
        values.put("arrow", Arrow.CROSS);
        values.put("segment", new LineSegment(new Point(1, 2), new Point(3, 4)));
        values.put("point", new Point(5, 6));
        // A node value has to come back as the matching node of the read graph, and the test
        // checks this by identity, not by equality.
        values.put("node", a);
        values.put("number", 2.5);
        g.setProperty("data", values);
        // This is a node map stored as graph data; after reading it must be keyed by the new node.
        ObjectMap urls = g.createNodeMap();
        urls.set(a, "http://example.org/a");
        g.setProperty("url", urls);

        // roundTrip writes to bytes and reads into a fresh Graph, so nothing can be shared with g.
        Graph h = roundTrip(g);

        Map<?, ?> read = h.getAttribute("data");
        assertEquals(Color.ORANGE, read.get("color"));
        // The font is compared whole, so family, style and size must all survive.
        assertEquals(values.get("font"), read.get("font"));
        assertEquals(4, ((Insets) read.get("insets")).right);
        assertEquals(Strokes.DOTTED, ((Strokes) read.get("stroke")).getStyle());
        assertSame(Arrow.CROSS, read.get("arrow"));
        assertEquals(new Point(3, 4), ((LineSegment) read.get("segment")).getEnd());
        assertEquals(new Point(5, 6), read.get("point"));
        assertSame(byLabel(h, "A"), read.get("node"));
        assertEquals(2.5, read.get("number"));
        assertEquals("http://example.org/a", ((ObjectMap) h.getAttribute("url")).get(byLabel(h, "A")));
    }

    @Test
    void handMadeFileLoadsInTheStartWindow(@TempDir Path dir) throws Exception {
        // Node g holds an inner graph and so becomes a group containing a, and b carries ShapeNode
        // graphics with a label and an icon.
        String xml = "<graphml xmlns='http://graphml.graphdrawing.org/xmlns' xmlns:y='urn:graph-editor:graphml'>"
            + "<key id='k' for='node' attr.name='label' attr.type='string'/>"
            + "<key id='v' for='node' editor.type='nodegraphics'/>"
            + "<graph edgedefault='directed'>"
            + "<node id='g'><graph id='g:'><node id='a'><data key='k'>A</data></node></graph></node>"
            + "<node id='b'><data key='v'><y:ShapeNode x='5' y='6' w='20' h='10'>"
            + "<y:NodeLabel text='B' configuration='handmade' x='8' y='9' icon='dot.png'/></y:ShapeNode></data></node>"
            + "<edge source='a' target='b'/></graph></graphml>";
        Path file = Files.writeString(dir.resolve("hand.graphml"), xml);
        Graph h = new Graph();
        assertTrue(Main.load(h, file.toFile()));
        GraphAdapter groups = GraphAdapter.forGraph(h);
        // The three nodes are group g, a and b.
        assertEquals(3, h.size());
        Node a = byLabel(h, "A");
        assertTrue(groups.isGroupNode(groups.parentOf(a)));
        // The edge's source must resolve to the node with id a inside the group.
        assertSame(a, h.edges().current().getSource());
        LayoutNode b = h.getLayoutNode(byLabel(h, "B"));
        assertEquals(new BoundsRect(5, 6, 20, 10), b.getBoundsRect());
        assertEquals("handmade", b.labelAt(0).getConfiguration());
        // The label's x of 8, taken relative to the node's x of 5, gives an offset of 3.
        assertEquals(3, b.labelAt(0).getOffsetX()); // free placement at x, y
        assertEquals(dir.resolve("dot.png").toFile().toURI().toString(), // beside the file read
            ((javax.swing.ImageIcon) b.labelAt(0).getIcon()).getDescription());
        // Reading a label with an unknown configuration name registers that name in the shared
        // ConfigRegistry.
        assertTrue(ConfigRegistry.getInstance().getNames().contains("handmade"));
    }
}
