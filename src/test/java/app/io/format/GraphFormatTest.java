package app.io.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.graph.Edge;
import app.graph.Element2;
import app.serializer.GmlSerializer;
import app.serializer.TgfSerializer;
import app.table.Edge2;
import app.table.Graph;
import app.table.GraphCanvas;
import app.table.LayoutNode;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TGF and GML through the format modules as the File menu runs them. */
class GraphFormatTest {
    @TempDir
    Path dir;

    private static Graph sample() {
        Graph g = new Graph();
        Edge a = g.createNode(10, 20, "A");
        Edge b = g.createNode(110, 70, "B");
        g.getLayoutNode(b).setSize(60, 40);
        g.getLayoutNode(b).setCenter(110, 70);
        g.getLayoutNode(b).setFillColor(new Color(0x336699));
        Element2 e = g.createEdge(a, b);
        g.edgeOf(e).addLabel("a to b");
        g.edgeOf(e).addBend(60, 20);
        g.edgeOf(e).setTargetPoint(5, -3);
        return g;
    }

    private static void run(AbstractGraphFormat format, Graph graph, Path file) throws Exception {
        format.setUrl(file.toUri().toURL());
        format.run(graph, new GraphCanvas(graph));
    }

    private static Graph read(AbstractGraphFormat format, String text, Path file) throws Exception {
        Files.writeString(file, text);
        Graph g = new Graph();
        g.createNode();  // replaced by the file's content
        run(format, g, file);
        return g;
    }

    private static String label(Graph g, int node) {
        return g.getLayoutNode(node(g, node)).firstLabel().getText();
    }

    private static Edge node(Graph g, int i) {
        Edge n = g.nodes().current();
        for (var c = g.nodes(); c.isValid(); c.next()) {
            if (c.current().index() == i) n = c.current();
        }
        return n;
    }

    @Test
    void tgfWriteAndReadBack() throws Exception {
        Path file = dir.resolve("g.tgf");
        run(new TgfOutput(), sample(), file);
        assertEquals("1 A\n2 B\n#\n1 2 a to b\n", Files.readString(file));

        Graph g = read(new TgfInput(), Files.readString(file), file);
        assertEquals(2, g.size());
        assertEquals("B", label(g, 1));
        Element2 e = g.edges().current();
        assertEquals(0, e.getSource().index());
        assertEquals("a to b", g.edgeOf(e).firstLabel().getText());
    }

    @Test
    void tgfIgnoresLabelsByOption() throws Exception {
        TgfInput in = new TgfInput();
        in.getSettings().setValue(TgfInput.IGNORE_NODE_LABELS, Boolean.TRUE);
        Graph g = read(in, "1 x\n2 y\n# comment\n2 1 edge\n", dir.resolve("h.tgf"));
        assertNull(g.getLayoutNode(node(g, 0)).firstLabel());
        assertEquals("edge", g.edgeOf(g.edges().current()).firstLabel().getText());
    }

    @Test
    void tgfEdgeToUnknownNodeFails() {
        TgfSerializer s = new TgfSerializer();
        assertThrows(IOException.class, () -> s.read(new Graph(),
                new ByteArrayInputStream("1\n#\n1 7\n".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void gmlRoundTripKeepsGeometryLabelsAndBends() throws Exception {
        Path file = dir.resolve("g.gml");
        Graph original = sample();
        run(new GmlOutput(), original, file);
        Graph g = read(new GmlInput(), Files.readString(file), file);

        assertEquals(2, g.size());
        LayoutNode b = g.getLayoutNode(node(g, 1));
        assertEquals(110, b.getCenterX(), 1e-9);
        assertEquals(70, b.getCenterY(), 1e-9);
        assertEquals(60, b.getWidth(), 1e-9);
        assertEquals(new Color(0x336699), b.getFillColor());
        assertEquals("B", b.firstLabel().getText());
        Edge2 e = g.edgeOf(g.edges().current());
        assertEquals("a to b", e.firstLabel().getText());
        assertEquals(1, e.bendCount());
        assertEquals(60, e.getBend(0).getX(), 1e-9);
        assertEquals(5, e.getTargetPart().getX(), 1e-9);
        // written again, the file is the same
        Path again = dir.resolve("again.gml");
        run(new GmlOutput(), g, again);
        assertEquals(Files.readString(file), Files.readString(again));
    }

    @Test
    void gmlHandMadeFile() throws Exception {
        String text = "# made by hand\ngraph [ directed 1\n"
                + " node [ id 1 label \"say &quot;hi&quot;\" graphics [ x 50 y 40.5 w 20 h 10 ] ]\n"
                + " node [ id 2 LabelGraphics [ text \"two\" fontSize 20 ] ]\n"
                + " edge [ source 1 target 2 label \"e\" graphics [ Line [ point [ x 50 y 40.5 ]"
                + " point [ x 0 y 100 ] point [ x 0 y 0 ] ] ] ]\n]\n";
        Graph g = read(new GmlInput(), text, dir.resolve("hand.gml"));
        LayoutNode one = g.getLayoutNode(node(g, 0));
        assertEquals("say \"hi\"", one.firstLabel().getText());
        assertEquals(40, one.getX(), 1e-9);
        assertEquals(20, g.getLayoutNode(node(g, 1)).firstLabel().getFontSize());
        Edge2 e = g.edgeOf(g.edges().current());
        assertEquals(100, e.getBend(0).getY(), 1e-9);
        assertEquals("e", e.firstLabel().getText());
    }

    @Test
    void gmlUnknownEdgeEndFails() {
        assertThrows(IOException.class, () -> new GmlSerializer().read(new Graph(),
                new ByteArrayInputStream("graph [ node [ id 1 ] edge [ source 1 target 2 ] ]"
                        .getBytes(StandardCharsets.UTF_8))));
    }
}
