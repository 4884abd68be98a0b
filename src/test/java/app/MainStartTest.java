package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import app.serializer.Serializer;
import app.table.Graph;

/** The start reads the file named on the command line with the reader for its extension. */
class MainStartTest {

    @Test
    void fileIsReadByTheReaderOfItsExtension() throws IOException {
        Main.registerReader("Count", new Serializer() {
            public void read(Graph graph, InputStream in) throws IOException {
                for (int n = in.readAllBytes().length; n > 0; n--) {
                    graph.createNode();
                }
            }

            public void write(Graph graph, OutputStream out) {
            }
        });
        File file = File.createTempFile("graph", ".count");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[3]);
        Graph graph = new Graph();
        assertTrue(Main.load(graph, file));
        assertEquals(3, graph.size());
        assertEquals(file.toURI().toURL(), graph.getUrl());

        File other = new File(file.getPath() + ".unknown");
        assertFalse(Main.load(new Graph(), other));
    }
}
