/*
 * Checks that a writer and a reader registered on a GraphMLSerializerRegistry decide what GraphML
 * is written for an edge and which edge class comes back on reading, and that removing them brings
 * back the registry's own behaviour. The helpers write a graph to a UTF-8 string, or read a string
 * into a new graph and return the edge its edge cursor points at.
 */
package app.graphml.serialization;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.table.LayoutEdge;
import app.table.Graph;
import app.table.PropertyEdge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class RegistryTest {

    private static String write(GraphMLSerializerRegistry reg, Graph g) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        reg.write(g, out);
        return out.toString("UTF-8");
    }

    private static LayoutEdge readEdge(GraphMLSerializerRegistry reg, String xml) throws Exception {
        Graph g = new Graph();
        reg.read(g, new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // The graph read back holds the single edge that was written, so the cursor's current edge
        // is that edge.
        return g.edgeOf(g.edges().current());
    }

    @Test
    void registeredReadersAndWritersChangeWhatIsWrittenAndRead() throws Exception {
        Graph g = new Graph();
        g.createEdge(g.createNode(), g.createNode());
        GraphMLSerializerRegistry reg = new GraphMLSerializerRegistry();
        RealizerWriter out = new ShapeNodeWriter("ThickEdge", LayoutEdge.class);
        // The factory ignores its argument and always builds a PropertyEdge, so the class of the
        // read edge shows whether this reader was used.
        RealizerReader in = new ShapeNodeReader("ThickEdge", a -> new PropertyEdge());
        reg.registerWriter(out);
        reg.registerReader(in);

        String xml = write(reg, g);
        assertTrue(xml.contains("y:ThickEdge"));
        assertTrue(readEdge(reg, xml) instanceof PropertyEdge);

        reg.removeWriter(out);
        reg.removeReader(in);
        assertFalse(write(reg, g).contains("y:ThickEdge"));
        // The xml still holds the y:ThickEdge element written earlier, so an edge that is not a
        // PropertyEdge shows that the reader is gone, not that the data changed.
        assertFalse(readEdge(reg, xml) instanceof PropertyEdge);
    }
}
