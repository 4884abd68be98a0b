/*
 * Provides helpers shared with the other GraphML test: finding a node by its first label,
 * rendering a graph into pixels, and writing then reading back through GraphMLSerializerRegistry.
 * The test builds a group holding a shadow node and a plain node, a wrapper node with user data, a
 * styled edge and a framed property edge. It round-trips that graph and compares both the rendered
 * pixels and model details.
 */
package app.graphml.serialization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.NodeList;
import app.layout.GroupNode;
import app.table.Arrow;
import app.table.LayoutEdge;
import app.table.FramedEdgePainter;
import app.table.Graph;
import app.table.LayoutNode;
import app.table.NodeLabel;
import app.table.PropertyEdge;
import app.table.ShadowNode;
import app.table.Strokes;
import app.table.Wrapper;
import app.tree.model.GraphAdapter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GraphMLRoundTripTest {

    /**
     * This is a linear scan that skips nodes without labels. The first match wins, so with
     * duplicate labels the earlier node is returned.
     */
    static Node byLabel(Graph g, String text) {
        for (NodeCursor c = g.nodes(); c.isValid(); c.next()) {
            LayoutNode r = g.getLayoutNode(c.current());
            if (r.labelCount() > 0 && text.equals(r.labelAt(0).getText())) {
                return c.current();
            }
        }
        // Throwing AssertionError fails the calling test and names the missing label.
        throw new AssertionError("no node " + text);
    }

    /**
     * Paints all nodes and then all edges into a 160x160 image and returns the packed RGB values.
     * Two graphs can then be compared pixel by pixel, within that top-left area only.
     */
    private static int[] picture(Graph g) {
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        for (NodeCursor c = g.nodes(); c.isValid(); c.next()) {
            g.getLayoutNode(c.current()).paint(g2);
        }
        for (EdgeCursor c = g.edges(); c.isValid(); c.next()) {
            g.edgeOf(c.current()).paint(g2);
        }
        return image.getRGB(0, 0, 160, 160, null, 0, 160);
    }

    /**
     * A separate registry instance writes and another reads, so the only state the two share is
     * the bytes.
     */
    static Graph roundTrip(Graph g) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GraphMLSerializerRegistry().write(g, out);
        Graph read = new Graph();
        // The adapter instance is dropped here, and the tests reach it again later through
        // GraphAdapter.forGraph.
        new GraphAdapter(read);
        new GraphMLSerializerRegistry().read(read, new ByteArrayInputStream(out.toByteArray()));
        return read;
    }

    @Test
    void styledGraphWithGroupAndUserDataSurvivesWriteAndRead(@TempDir Path dir) throws Exception {
        Graph g = new Graph();
        GraphAdapter groups = new GraphAdapter(g);
        ShadowNode shape = new ShadowNode();
        // The shape code is set here and compared as a number after reading.
        shape.setShape((byte) 2);
        shape.setFillColor(Color.RED);
        shape.setLocation(10, 20);
        shape.setSize(40, 30);
        NodeLabel label = shape.addLabel("A");
        label.setFontSize(14);
        label.setFontStyle(Font.BOLD);
        label.setTextColor(Color.BLUE);
        label.setOffset(3, 4);
        BufferedImage dot = new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(dot, "png", dir.resolve("dot.png").toFile());
        // The icon is loaded from a real PNG file so that reading can load it again by its URL.
        label.setIcon(new ImageIcon(dir.resolve("dot.png").toUri().toURL()));
        label.setHorizontalTextPosition((byte) 8);
        Node a = g.createNode(shape);
        GroupNode groupLook = new GroupNode();
        groupLook.setLocation(100, 100);
        groupLook.addLabel("G");
        Node group = g.createNode(groupLook);
        groups.convertToGroup(group);
        NodeList members = new NodeList();
        members.add(a);
        Node c = g.createNode(); // written after its group: B, written next, must stay top-level
        g.getLayoutNode(c).addLabel("C");
        members.add(c);
        // Moving the members into the group makes A and C children of G, and B, created
        // afterwards, stays at top level.
        groups.moveToGroup(members, group);
        Wrapper generic = new Wrapper();
        generic.setLocation(60, 0);
        generic.addLabel("B");
        // User data and properties on the wrapper are checked after reading as a string and an
        // integer.
        generic.setUserData("note");
        generic.setProperty("weight", 5);
        Node b = g.createNode(generic);
        LayoutEdge look = new LayoutEdge();
        look.addBend(50, 60);
        look.setOuterEnd(Arrow.DIAMOND);
        look.setStrokes(Strokes.create(2, Strokes.DASHED));
        look.setLineColor(Color.GREEN);
        look.addLabel("e");
        g.createEdge(a, b, look);
        PropertyEdge framed = new PropertyEdge();
        framed.setPainter(new FramedEdgePainter());
        // The fill colour is stored under a property key and must come back under that same key.
        framed.setProperty(FramedEdgePainter.FILL_COLOR_KEY, Color.YELLOW);
        framed.setFrameOffset(2);
        g.createEdge(b, a, framed);
        g.setProperty("description", "my graph");

        Graph h = roundTrip(g);

        // Pixel equality covers styling that is not checked one by one, such as fill colour,
        // fonts, offsets and strokes.
        assertArrayEquals(picture(g), picture(h));
        // The four nodes are A, G, C and B.
        assertEquals(4, h.size());
        assertEquals(2, ((ShadowNode) h.getLayoutNode(byLabel(h, "A"))).getShape());
        GraphAdapter groups2 = GraphAdapter.forGraph(h);
        assertSame(byLabel(h, "G"), groups2.parentOf(byLabel(h, "A")));
        assertTrue(groups2.isGroupNode(byLabel(h, "G")));
        assertSame(byLabel(h, "G"), groups2.parentOf(byLabel(h, "C")));
        assertSame(null, groups2.parentOf(byLabel(h, "B")));
        Wrapper generic2 = (Wrapper) h.getLayoutNode(byLabel(h, "B"));
        assertEquals("note", generic2.getUserData());
        assertEquals(5, generic2.getProperty("weight"));
        // Edges are read back in creation order, so the first is a to b and the second is b to a.
        EdgeCursor edges = h.edges();
        LayoutEdge look2 = h.edgeOf(edges.current());
        assertSame(Arrow.DIAMOND, look2.getOuterEnd());
        assertEquals("e", look2.labelAt(0).getText());
        edges.next();
        PropertyEdge framed2 = (PropertyEdge) h.edgeOf(edges.current());
        assertTrue(framed2.getPainter() instanceof FramedEdgePainter);
        assertEquals(Color.YELLOW, framed2.getProperty(FramedEdgePainter.FILL_COLOR_KEY));
        assertEquals(2, framed2.getFrameOffset());
        NodeLabel label2 = h.getLayoutNode(byLabel(h, "A")).labelAt(0);
        // A width of 6 shows that the icon was loaded again from the PNG written to the temporary
        // directory.
        assertEquals(6, label2.getIcon().getIconWidth());
        assertEquals(8, label2.getHorizontalTextPosition());
        assertEquals("my graph", h.getAttribute("description"));
    }
}
