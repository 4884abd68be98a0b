/*
 * Runs TGF and GML import and export, plus some GraphML import, through the format modules. run
 * writes optional text to the temp file "f", points the format's URL at it and runs the format on
 * the graph with a new canvas, so a written file can be read back from the same place. sample
 * builds two labelled nodes and one labelled edge with size, fill colour, a bend and a target
 * point. The tests cover round trips, a hand-written GML file, loading by extension through
 * Main.load, the edit history after a graph is replaced, and bad files that leave the graph
 * untouched.
 */
package app.io.format;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Node;
import app.graph.Edge;
import app.table.LayoutEdge;
import app.table.Graph;
import app.table.GraphCanvas;
import app.table.LayoutNode;
import app.table.ShadowNode;
import app.table.Wrapper;
import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TGF and GML through the format modules as the File menu runs them. */
class GraphFormatTest {
    @TempDir
    Path dir;

    private Graph run(AbstractGraphFormat format, Graph graph, String text) throws Exception {
        Path file = dir.resolve("f");
        // Null text means the format itself writes the file; otherwise the text is the input the
        // format reads.
        if (text != null) Files.writeString(file, text);
        format.setUrl(file.toUri().toURL());
        format.run(graph, new GraphCanvas(graph));
        return graph;
    }

    private static LayoutNode node(Graph g, int i) {
        var c = g.nodes();
        // Steps the cursor until a node has the wanted index, so that index must exist among the
        // graph's nodes.
        for (; c.current().index() != i; c.next()) { }
        return g.getLayoutNode(c.current());
    }

    private static Graph sample() {
        Graph g = new Graph();
        Node a = g.createNode();
        g.getLayoutNode(a).setCenter(10, 20);
        g.getLayoutNode(a).addLabel("A");
        Node b = g.createNode();
        g.getLayoutNode(b).addLabel("B");
        g.getLayoutNode(b).setSize(60, 40);
        g.getLayoutNode(b).setCenter(110, 70);
        g.getLayoutNode(b).setFillColor(new Color(0x336699));
        Edge e = g.createEdge(a, b);
        g.edgeOf(e).addLabel("a to b");
        g.edgeOf(e).addBend(60, 20);
        g.edgeOf(e).setTargetPoint(5, -3);
        return g;
    }

    @Test
    void tgfWriteAndReadBackWithOrWithoutLabels() throws Exception {
        run(new TgfOutput(), sample(), null);
        String text = Files.readString(dir.resolve("f"));
        // TGF keeps only ids, labels and edges: nodes are numbered from 1, "#" ends the node list,
        // and the edge line ends with the edge label, while geometry and colours are dropped.
        assertEquals("1 A\n2 B\n#\n1 2 a to b\n", text);
        Graph g = run(new TgfInput(), new Graph(), text);
        assertEquals("B", node(g, 1).firstLabel().getText());
        assertEquals(dir.resolve("f").toUri().toURL(), g.getUrl());
        assertEquals("a to b", g.edgeOf(g.edges().current()).firstLabel().getText());

        TgfInput in = new TgfInput();
        in.getSettings().getItem(TgfInput.IGNORE_NODE_LABELS).setValue(Boolean.TRUE);
        // The file replaces the sample, so the graph holds the file's two nodes. With node labels
        // ignored, "x" and "y" give no labels, and the edge "2 1" starts at the second node
        // created, index 1.
        g = run(in, sample(), "1 x\n2 y\n# comment\n2 1 edge\n");
        assertEquals(2, g.size());
        assertNull(node(g, 0).firstLabel());
        assertEquals(1, g.edges().current().getSource().index());
    }

    @Test
    void gmlRoundTripKeepsGeometryLabelsAndBends() throws Exception {
        Graph s = sample();
        ShadowNode diamond = new ShadowNode();
        diamond.setShape((byte) 8);
        diamond.setFill2(Color.RED);
        diamond.addLabel("D").setTextColor(Color.BLUE);
        s.createNode(diamond);
        Wrapper generic = new Wrapper();
        generic.setProperty("weight", 5);
        s.createNode(generic);
        // Node 2 is the ShadowNode and node 3 the Wrapper, in creation order, which is how they
        // are found again after reading.
        run(new GmlOutput(), s, null);
        String text = Files.readString(dir.resolve("f"));
        Graph g = run(new GmlInput(), new Graph(), text);
        ShadowNode d = (ShadowNode) node(g, 2);
        assertEquals(8, d.getShape());
        assertEquals(Color.RED, d.getFill2());
        assertEquals(Color.BLUE, d.firstLabel().getTextColor());
        assertEquals(5, ((Wrapper) node(g, 3)).getProperty("weight"));
        LayoutNode b = node(g, 1);
        assertEquals(110, b.getCenterX(), 1e-9);
        assertEquals(40, b.getHeight(), 1e-9);
        assertEquals(new Color(0x336699), b.getFillColor());
        assertEquals("B", b.firstLabel().getText());
        LayoutEdge e = g.edgeOf(g.edges().current());
        assertEquals("a to b", e.firstLabel().getText());
        assertEquals(60, e.getBend(0).getX(), 1e-9);
        assertEquals(5, e.getTargetPoint().getX(), 1e-9);
        run(new GmlOutput(), g, null);
        // Writing the graph that was read yields the same text, so a GML round trip is stable.
        assertEquals(text, Files.readString(dir.resolve("f")));
    }

    @Test
    void gmlHandMadeFile() throws Exception {
        // The hand-made file covers a comment line, a &quot; entity in a label, fractional
        // coordinates, a font size given in LabelGraphics, and a Line of three points whose middle
        // point becomes the edge's only bend, as the check on bend 0 at y 100 shows.
        Graph g = run(new GmlInput(), new Graph(), "# by hand\ngraph [\n"
                + " node [ id 1 label \"say &quot;hi&quot;\" graphics [ x 50 y 40.5 w 20 h 10 ] ]\n"
                + " node [ id 2 LabelGraphics [ text \"two\" fontSize 20 ] ]\n"
                + " edge [ source 1 target 2 graphics [ Line [ point [ x 50 y 40.5 ]"
                + " point [ x 0 y 100 ] point [ x 0 y 0 ] ] ] ]\n]\n");
        assertEquals("say \"hi\"", node(g, 0).firstLabel().getText());
        assertEquals(50, node(g, 0).getX(), 1e-9);
        assertEquals(20, node(g, 1).firstLabel().getFontSize());
        assertEquals(100, g.edgeOf(g.edges().current()).getBend(0).getY(), 1e-9);
    }

    @Test
    void startReadsFilesByName() throws Exception {
        Path tgf = dir.resolve("start.TGF");
        Files.writeString(tgf, "1 x\n2 y\n#\n1 2\n");
        Graph g = new Graph();
        // The format is chosen by file extension, and the upper-case ".TGF" is accepted.
        assertTrue(app.Main.load(g, tgf.toFile()));
        assertEquals(2, g.size());
        Path gml = dir.resolve("start.gml");
        Files.writeString(gml, "graph [ node [ id 5 label \"only\" ] ]");
        // Loading into the same graph replaces its contents: index 0 is now the GML node, whatever
        // its id.
        assertTrue(app.Main.load(g, gml.toFile()));
        assertEquals("only", node(g, 0).firstLabel().getText());
    }

    @Test
    void readingAFileLeavesNoStepOfTheGraphItReplaced() throws Exception {
        Graph g = sample();
        g.setHistory(new app.table.EditHistory(g));
        g.saveState(g.nodes());
        // A state was saved before the file is read; the undo that follows leaves one node, so
        // that earlier step does not bring the sample back.
        run(new GmlInput(), g, "graph [ node [ id 1 ] ]");
        g.getHistory().undo();
        assertEquals(1, g.size());
        g.saveState(g.nodes());
        node(g, 0).setCenter(300, 200);
        g.getHistory().undo();
        // The node read without graphics has its centre at x 15; undo restores that and redo
        // returns the move to 300.
        assertEquals(15, node(g, 0).getCenterX(), 1e-9);
        g.getHistory().redo();
        assertEquals(300, node(g, 0).getCenterX(), 1e-9);
    }

    @Test
    void badFileLeavesTheGraphAsItWas() throws Exception {
        // The edge refers to the undefined id 7, so the read fails: the sample's two nodes stay
        // and no URL is set.
        Graph g = run(new TgfInput(), sample(), "1\n#\n1 7\n");
        assertEquals(2, g.size());
        assertNull(g.getUrl());
        assertEquals(2, run(new GmlInput(), sample(), "graph [ node [ id 1 ] edge [ source 1 target 2 ] ]").size());
        assertEquals(2, run(new GraphMlInput(), sample(), "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">"
                + "<graph><node id=\"n\"/><edge source=\"n\" target=\"x\"/></graph></graphml>").size());
        // a bad value shows only while the graph is built
        g = run(new GmlInput(), sample(), "graph [ node [ id 1 ] node [ id 2 graphics [ fill \"#GG0000\" ] ] ]");
        // The bad fill colour only shows while the graph is being built, and yet the sample's
        // nodes and the label "A" survive.
        assertEquals(2, g.size());
        assertEquals("A", node(g, 0).firstLabel().getText());
        assertNull(g.getUrl());
        // The same holds for GraphML: an unreadable fill on the second node's ShapeNode leaves the
        // sample as it was.
        g = run(new GraphMlInput(), sample(), "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\" xmlns:y=\"urn:graph-editor:graphml\">"
                + "<key for=\"node\" id=\"d\" editor.type=\"nodegraphics\"/><graph><node id=\"a\"/>"
                + "<node id=\"b\"><data key=\"d\"><y:ShapeNode fill=\"#80FFZZ\"/></data></node></graph></graphml>");
        assertEquals(2, g.size());
        assertEquals("A", node(g, 0).firstLabel().getText());
    }
}
