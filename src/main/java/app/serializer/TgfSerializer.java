/*
 * Reads and writes the Trivial Graph Format. read first parses every line, collecting node and
 * edge lines and checking that each edge names declared ids. Only then does it reset the graph,
 * create nodes and then edges, and place the nodes on a grid, so a malformed file throws before
 * the graph changes. write numbers nodes by index plus one and writes edges with those numbers.
 * Each ignore flag applies in both directions.
 */
package app.serializer;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.table.LayoutEdge;
import app.table.Graph;
import app.table.Label;
import app.table.LayoutNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Trivial Graph Format: one line per node ("id label"), a line starting with "#", then one line
 * per edge ("sourceId targetId label"). Labels are optional; the first label of a node or edge is
 * written. TGF has no geometry, so read nodes are put on a square grid.
 */
public class TgfSerializer extends Serializer {
    /** Distance between the centres of read nodes on the grid. */
    private static final double GRID = 80;

    /**
     * When set, node labels are dropped on read and left out on write.
     */
    private boolean ignoreNodeLabels;
    /**
     * When set, edge labels are dropped on read and left out on write.
     */
    private boolean ignoreEdgeLabels;

    public TgfSerializer() {
    }

    public void setIgnoreNodeLabels(boolean ignore) {
        this.ignoreNodeLabels = ignore;
    }

    public void setIgnoreEdgeLabels(boolean ignore) {
        this.ignoreEdgeLabels = ignore;
    }

    /** Replaces the graph's content with the file's nodes and edges. */
    public void read(Graph graph, InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<String[]> nodes = new ArrayList<>();
        List<String[]> edges = new ArrayList<>();
        Set<String> known = new HashSet<>();
        boolean edgePart = false;
        int lineNumber = 0;
        // Lines are counted before blank ones are skipped, so error messages give the file's own
        // line number.
        for (String line; (line = reader.readLine()) != null; ) {
            lineNumber++;
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Only the first '#' line switches to edges, and any text after the '#' is ignored.
            if (!edgePart && line.startsWith("#")) {
                edgePart = true;
                continue;
            }
            // The split limit keeps a label's inner spaces: "3 a b c" as a node gives id "3" and
            // label "a b c", and "1 2 x y" as an edge gives label "x y".
            String[] parts = line.split("\\s+", edgePart ? 3 : 2);
            if (!edgePart) {
                nodes.add(parts);
                // A repeated id is kept once in the set, but each of its lines still becomes a
                // node.
                known.add(parts[0]);
            } else if (parts.length > 1 && known.contains(parts[0]) && known.contains(parts[1])) {
                edges.add(parts);
            } else {
                // Reached for an edge line with one field or with an id not declared above;
                // nothing in the graph has changed yet.
                throw new IOException("TGF line " + lineNumber + ": unknown node in \"" + line + "\"");
            }
        }
        // The graph is cleared only after the whole input has parsed.
        graph.reset();
        Map<String, Node> ids = new HashMap<>();
        for (String[] parts : nodes) {
            Node node = graph.createNode();
            if (parts.length > 1 && !ignoreNodeLabels) {
                graph.getLayoutNode(node).addLabel(parts[1]);
            }
            // With a repeated id the later node replaces the earlier one in the map, so edges
            // attach to the later node.
            ids.put(parts[0], node);
        }
        for (String[] parts : edges) {
            Edge edge = graph.createEdge(ids.get(parts[0]), ids.get(parts[1]));
            if (parts.length > 2 && !ignoreEdgeLabels) {
                graph.edgeOf(edge).addLabel(parts[2]);
            }
        }
        // A near-square grid: 5 nodes give 3 columns, and the node with index 4 goes to (4 % 3 *
        // 80, 4 / 3 * 80) = (80, 80). With no nodes, columns is 0 but the loop never runs.
        int columns = (int) Math.ceil(Math.sqrt(graph.size()));
        for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
            int i = c.current().index();
            graph.getLayoutNode(c.current()).setCenter(i % columns * GRID, i / columns * GRID);
        }
    }

    /** Nodes get the ids 1, 2, ... in graph order. */
    public void write(Graph graph, OutputStream out) throws IOException {
        // Only flushed, never closed, so the caller's stream stays open.
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
            LayoutNode node = graph.getLayoutNode(c.current());
            // A missing or ignored label writes just the id.
            writer.write(id(c.current()) + text(ignoreNodeLabels ? null : node.firstLabel()) + "\n");
        }
        writer.write("#\n");
        for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
            Edge edge = c.current();
            LayoutEdge realizer = graph.edgeOf(edge);
            writer.write(id(edge.getSource()) + " " + id(edge.getTarget())
                    + text(ignoreEdgeLabels ? null : realizer.firstLabel()) + "\n");
        }
        writer.flush();
    }

    private static String id(Node node) {
        // Index 0 becomes "1"; edge lines use the same mapping, so their ids match the node lines.
        return String.valueOf(node.index() + 1);
    }

    /** The label text after a space, on one line; empty without a label. */
    private static String text(Label label) {
        // A label with empty text is written like a missing label.
        if (label == null || label.getText().isEmpty()) {
            return "";
        }
        // Each entry must stay on one line, so the label "a\nb" is written as " a b".
        return " " + label.getText().replace('\n', ' ').replace('\r', ' ');
    }
}
