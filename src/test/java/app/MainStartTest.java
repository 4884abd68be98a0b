/*
 * Writes a temporary file with an upper-case .TGF extension, holding three labelled nodes and one
 * edge, and loads it with Main.load. It checks the node count, the first label, that an edge
 * exists, and that the graph's URL points to the file. A name whose extension has no reader must
 * make load return false.
 */
package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import app.table.Graph;

/** The start reads the file named on the command line with the reader for its extension. */
class MainStartTest {

    @Test
    void fileIsReadByTheReaderOfItsExtension() throws IOException {
        File file = File.createTempFile("graph", ".TGF");
        file.deleteOnExit();
        // Lines before the # list node ids and labels, and the line after it is the edge from node
        // 1 to node 2.
        Files.write(file.toPath(), "1 a\n2 b\n3 c\n#\n1 2\n".getBytes(StandardCharsets.UTF_8));
        Graph graph = new Graph();
        assertTrue(Main.load(graph, file));
        assertEquals(3, graph.size());
        assertEquals("a", graph.getLayoutNode(graph.nodes().current()).labelAt(0).getText());
        assertTrue(graph.edges().isValid(), "the edge 1 2");
        assertEquals(file.toURI().toURL(), graph.getUrl());

        // The file is never created; only its extension matters here.
        File other = new File(file.getPath() + ".unknown");
        assertFalse(Main.load(new Graph(), other));
    }
}
