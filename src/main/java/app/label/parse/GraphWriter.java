/*
 * Writes a graph as tag attributes plus one "node" element per node and one "edge" element per
 * edge. The pluggable node and edge writers fill in each element's contents, and a writer left
 * null, as the no-argument constructor leaves both, skips its whole section.
 */
package app.label.parse;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.table.Graph;
import app.table.PackedValue;

import java.io.IOException;

public class GraphWriter implements ObjectWriter {
    private ObjectWriter edgeWriter;
    private ObjectWriter nodeWriter;

    public GraphWriter() {
        this(null, null);
    }

    public GraphWriter(ObjectWriter nodeWriter, ObjectWriter edgeWriter) {
        this.nodeWriter = nodeWriter;
        this.edgeWriter = edgeWriter;
    }

    public ObjectWriter getEdgeWriter() {
        return edgeWriter;
    }

    public void setEdgeWriter(ObjectWriter edgeWriter) {
        this.edgeWriter = edgeWriter;
    }

    public ObjectWriter getNodeWriter() {
        return nodeWriter;
    }

    public void setNodeWriter(ObjectWriter nodeWriter) {
        this.nodeWriter = nodeWriter;
    }

    public void write(Object o, TagWriter out) throws IOException {
        Graph graph = (Graph) o;

        // Graph-level attributes go out before any child element is started; label is always empty
        // and directed is always 1.
        out.attr("label", "");
        out.attr("directed", 1);

        int counter = 0;

        if (nodeWriter != null) {
            for (NodeCursor it = graph.nodes(); it.isValid(); counter++) {
                Node n = it.current();
                out.startElement("node");
                // The node writer receives the graph's layout node for n rather than n itself, and
                // the edge writer likewise receives edgeOf(e).
                nodeWriter.write(graph.getLayoutNode(n), out);
                out.endElement();
                it.next();
            }
        }

        if (edgeWriter != null) {
            for (EdgeCursor it = graph.edges(); it.isValid();) {
                Edge e = it.current();
                out.startElement("edge");
                edgeWriter.write(graph.edgeOf(e), out);
                out.endElement();
                it.next();
            }
        }
    }

    private static final long key = PackedValue.combine(-2827680554818063675L,
        8248301895800470283L, null).mix(113658005735850L);
}
