/*
 * Converts between a Graph and GML text in both directions. Reading has two stages: Parser turns
 * the text into ordered lists of {key, value} pairs, then read checks edge ends, resets the graph
 * and rebuilds nodes and edges. Along the way each graphics and LabelGraphics list is turned into
 * a DOM element, so the GraphML node and label readers can interpret it. Writing lets GraphWriter
 * drive NodeWriter and EdgeWriter against a GmlTagWriter, which prints element and attribute calls
 * in GML syntax. Node ids are node indexes, and Parser.string undoes the quoting in
 * GmlTagWriter.attr, so a written file reads back.
 */
package app.serializer;

import app.graph.Node;
import app.graph.Edge;
import app.graphml.serialization.ShapeNodeReader;
import app.label.ColorParser;
import app.label.parse.AttributeParser;
import app.label.parse.GraphWriter;
import app.label.parse.LabelParser;
import app.label.parse.LabelWriter;
import app.label.parse.NodeSerializer;
import app.label.parse.ObjectWriter;
import app.label.parse.TagWriter;
import app.layout.GroupNode;
import app.table.Arrow;
import app.table.LayoutEdge;
import app.table.Graph;
import app.table.ImageNode;
import app.table.Label;
import app.table.LayoutNode;
import app.table.ShadowNode;
import app.table.Strokes;
import app.table.Wrapper;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Graph Modelling Language: nested lists of key-value pairs. A value is a number, a quoted string
 * or a list in brackets. The graph list holds one "node" list per node (id, label, graphics as
 * NodeSerializer writes them, one LabelGraphics per label as LabelWriter writes it) and one
 * "edge" list per edge (source, target, label, graphics with line colour, width, style, arrows
 * and the Line of points: source port, bends, target port; one LabelGraphics per label).
 */
public class GmlSerializer extends Serializer {

    public GmlSerializer() {
    }

    // ---- reading

    /** Replaces the graph's content with the first "graph" list of the file. */
    public void read(Graph graph, InputStream in) throws IOException {
        // The whole stream is parsed before anything changes, so a stray ], a missing ] or quote,
        // or a bad value throws while the graph is still intact.
        List<Object[]> top = new Parser(new BufferedReader(
                new InputStreamReader(in, StandardCharsets.UTF_8))).parseList(false);
        // Only the first graph entry whose value is a list is used; any later graph lists are
        // ignored.
        List<Object[]> g = list(top, "graph");
        if (g == null) {
            throw new IOException("GML: no graph list");
        }
        Document doc = document();
        // Ids keep their parsed type: numbers are Double, so node id 1 and edge source 1 both
        // arrive as 1.0 and match, while a quoted "1" does not match a bare 1.
        Set<Object> known = new HashSet<>();
        for (Object[] entry : g) {
            if ("node".equals(entry[0]) && entry[1] instanceof List) {
                known.add(get(cast(entry[1]), "id"));
            }
        }
        // Every edge is checked before reset, so a file naming an unknown node throws and leaves
        // the current graph unchanged.
        for (Object[] entry : g) {
            if ("edge".equals(entry[0]) && entry[1] instanceof List) {
                List<Object[]> e = cast(entry[1]);
                if (!known.contains(get(e, "source")) || !known.contains(get(e, "target"))) {
                    throw new IOException("GML: edge with unknown source or target "
                            + get(e, "source") + " -> " + get(e, "target"));
                }
            }
        }
        graph.reset();
        // Keyed by the parsed id; a repeated id overwrites the earlier entry, so edges attach to
        // the last node read with that id.
        Map<Object, Node> ids = new HashMap<>();
        for (Object[] entry : g) {
            if ("node".equals(entry[0]) && entry[1] instanceof List) {
                List<Object[]> n = cast(entry[1]);
                ids.put(get(n, "id"), readNode(n, graph, doc));
            }
        }
        // Edges come after all nodes so that both ends exist; the earlier check makes both lookups
        // succeed.
        for (Object[] entry : g) {
            if ("edge".equals(entry[0]) && entry[1] instanceof List) {
                List<Object[]> e = cast(entry[1]);
                Node source = ids.get(get(e, "source"));
                Node target = ids.get(get(e, "target"));
                Edge edge = graph.createEdge(source, target);
                // The end nodes' realizers are passed because the Line end points are stored
                // relative to their centres.
                readEdge(e, graph.edgeOf(edge), graph.getLayoutNode(source),
                        graph.getLayoutNode(target), doc);
            }
        }
    }

    /**
     * A node of the kind its graphics call for (a ShadowNode for a "type", an ImageNode for an
     * "image", a GroupNode for a group, a Wrapper for user data or style properties), read as
     * GraphML reads what NodeSerializer writes; fill and outline default to the graph's.
     */
    private Node readNode(List<Object[]> n, Graph graph, Document doc) throws IOException {
        // A missing graphics list becomes an empty element, so the node gets only the defaults
        // below.
        List<Object[]> gr = list(n, "graphics");
        Element e = element(gr == null ? new ArrayList<>() : gr, doc.createElementNS(null, "graphics"));
        AttributeParser a = new AttributeParser();
        a.parse(e);
        Map<String, Object> keys = a.getAttributes();
        LayoutNode defaults = graph.getDefaultNodeRealizer();
        // The graph's default fill applies only when the file names neither hasFill nor fill:
        // putIfAbsent keeps a fill the file gives, and any hasFill value, even false, suppresses
        // the default. The outline follows the same rule.
        if (!keys.containsKey("hasFill") && defaults.getFillColor() != null) {
            keys.putIfAbsent("fill", ColorParser.format(defaults.getFillColor()));
        }
        if (!keys.containsKey("hasOutline") && defaults.getLineColor() != null) {
            keys.putIfAbsent("outline", ColorParser.format(defaults.getLineColor()));
        }
        // The first matching test decides: type, then image, then group equal to the string true,
        // then custom configuration, user data or style properties; only the plain node is built
        // from the graph's default realizer.
        LayoutNode node = keys.containsKey("type") ? new ShadowNode()
                : keys.containsKey("image") ? new ImageNode()
                : "true".equals(keys.get("group")) ? new GroupNode()
                : keys.containsKey("customconfiguration") || keys.containsKey("userdata")
                        || gr != null && list(gr, "styleproperties") != null ? new Wrapper() : new LayoutNode(defaults);
        // The GraphML shape reader fills the chosen realizer from the parsed attributes and from
        // the element's children.
        ShapeNodeReader.readNode(node, a, e);
        Node created = graph.createNode(node);
        // LabelGraphics lists win, and the plain label string is used only when there are none, so
        // a file this class wrote, which carries both, does not get its first label twice.
        if (!readLabels(n, node, null, doc) && get(n, "label") instanceof String) {
            node.addLabel((String) get(n, "label"));
        }
        return created;
    }

    /** The GML list as the element's attributes and child elements. */
    private static Element element(List<Object[]> list, Element e) {
        // Nested lists become child elements named by their key and scalars become attributes; a
        // repeated scalar key overwrites, so here the last value wins, unlike get, which takes the
        // first.
        for (Object[] entry : list) {
            if (entry[1] instanceof List) {
                e.appendChild(element(cast(entry[1]), e.getOwnerDocument().createElementNS(null, (String) entry[0])));
            } else {
                // Numbers go through format, so 3.0 becomes "3", which integer attribute readers
                // can parse.
                e.setAttribute((String) entry[0], entry[1] instanceof Double ? format(entry[1]) : (String) entry[1]);
            }
        }
        return e;
    }

    private static Document document() throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException ex) {
            // Only the message is kept; the cause is not attached.
            throw new IOException(ex.getMessage());
        }
    }

    private void readEdge(List<Object[]> e, LayoutEdge edge, LayoutNode source, LayoutNode target, Document doc) {
        List<Object[]> gr = list(e, "graphics");
        if (gr != null) {
            // An edge's line colour is stored under fill; a missing value, or one not starting
            // with #, keeps the current colour.
            Color fill = color(gr, "fill");
            if (fill != null) {
                edge.setLineColor(fill);
            }
            // If only one of width and style is given, the other takes its default, width 1 or
            // Strokes.LINE; the width is truncated, so 2.7 gives 2.
            if (get(gr, "width") != null || get(gr, "style") != null) {
                edge.setStrokes(Strokes.create((int) number(gr, "width", 1),
                        (byte) number(gr, "style", Strokes.LINE)));
            }
            if (get(gr, "sourceArrow") instanceof String) {
                edge.setInnerEnd(Arrow.forName((String) get(gr, "sourceArrow")));
            }
            if (get(gr, "targetArrow") instanceof String) {
                edge.setOuterEnd(Arrow.forName((String) get(gr, "targetArrow")));
            }
            // Without a Line list the edge keeps its bends and end points.
            List<Object[]> line = list(gr, "Line");
            if (line != null) {
                List<Point2D> points = new ArrayList<>();
                for (Object[] p : line) {
                    // Only point lists count; a point missing x or y gets 0 there.
                    if ("point".equals(p[0]) && p[1] instanceof List) {
                        List<Object[]> xy = cast(p[1]);
                        points.add(new Point2D.Double(number(xy, "x", 0), number(xy, "y", 0)));
                    }
                }
                // The first and last points are the ends: offsets from the node centres.
                edge.clearBends();
                // Inner points become bends in absolute coordinates; because the bends are cleared
                // first, a Line of one or two points leaves the edge with none.
                for (int i = 1; i < points.size() - 1; i++) {
                    edge.addBend(points.get(i).getX(), points.get(i).getY());
                }
                // With fewer than two points the end points stay as they were. Example: source
                // centre (100, 50) and first point (120, 50) give a source point of (20, 0).
                if (points.size() >= 2) {
                    Point2D first = points.get(0);
                    Point2D last = points.get(points.size() - 1);
                    edge.setSourcePoint(first.getX() - source.getCenterX(),
                            first.getY() - source.getCenterY());
                    edge.setTargetPoint(last.getX() - target.getCenterX(),
                            last.getY() - target.getCenterY());
                }
            }
        }
        // Same rule as for nodes: the plain label is a fallback used only when no LabelGraphics
        // list exists.
        if (!readLabels(e, null, edge, doc) && get(e, "label") instanceof String) {
            edge.addLabel((String) get(e, "label"));
        }
    }

    /** Adds a label per LabelGraphics list, read as LabelWriter writes it; false if there is none. */
    private boolean readLabels(List<Object[]> item, LayoutNode node, LayoutEdge edge, Document doc) {
        boolean found = false;
        for (Object[] entry : item) {
            if ("LabelGraphics".equals(entry[0]) && entry[1] instanceof List) {
                LabelParser parser = new LabelParser();
                parser.parse(element(cast(entry[1]), doc.createElementNS(null, "LabelGraphics")));
                // The label is added empty and then given text and style from the parsed
                // attributes; a null node selects the edge.
                parser.applyAttributes(node != null ? node.addLabel("") : edge.addLabel(""));
                found = true;
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static List<Object[]> cast(Object list) {
        return (List<Object[]>) list;
    }

    /** The value of the first entry with the key, or null. */
    private static Object get(List<Object[]> list, String key) {
        // Linear scan in file order; entries after the first with the same key are never returned.
        for (Object[] entry : list) {
            if (key.equals(entry[0])) {
                return entry[1];
            }
        }
        return null;
    }

    private static List<Object[]> list(List<Object[]> list, String key) {
        // Entries whose value is not a list are skipped, so a scalar with the same key does not
        // hide a later list.
        for (Object[] entry : list) {
            if (key.equals(entry[0]) && entry[1] instanceof List) {
                return cast(entry[1]);
            }
        }
        return null;
    }

    private static double number(List<Object[]> list, String key, double otherwise) {
        Object value = get(list, key);
        // A quoted string such as "2" is not a number here and yields the fallback.
        return value instanceof Double ? (Double) value : otherwise;
    }

    /** "#RRGGBB" or "#RRGGBBAA", else null. */
    private static Color color(List<Object[]> list, String key) {
        Object value = get(list, key);
        // Only strings starting with # are parsed; any other value gives null.
        return value instanceof String && ((String) value).startsWith("#")
                ? ColorParser.parseColor((String) value) : null;
    }

    /** Splits the text into keys, numbers (Double), strings and lists (List of {key, value}). */
    static class Parser {
        private final Reader in;
        /**
         * One character of lookahead, already read but not yet consumed; -1 marks the end of
         * input.
         */
        private int c;

        Parser(Reader in) throws IOException {
            this.in = in;
            // Primes the lookahead so that every method starts with c on the next unread
            // character.
            c = in.read();
        }

        /**
         * Reads pairs until the end of input for the top level, or until the matching ] for a
         * nested list; nested decides which of the two endings is legal.
         */
        List<Object[]> parseList(boolean nested) throws IOException {
            List<Object[]> list = new ArrayList<>();
            while (true) {
                skipSpace();
                if (c == -1) {
                    if (nested) {
                        throw new IOException("GML: missing ]");
                    }
                    return list;
                }
                if (c == ']') {
                    if (!nested) {
                        throw new IOException("GML: unexpected ]");
                    }
                    c = in.read();
                    return list;
                }
                // The key runs to the next space, bracket or quote; an empty one means the text
                // has a [ or a quote where a key belongs.
                String key = word();
                if (key.isEmpty()) {
                    throw new IOException("GML: key expected at '" + (char) c + "'");
                }
                skipSpace();
                Object value;
                if (c == '[') {
                    // The [ is consumed here and the nested call consumes its ].
                    c = in.read();
                    value = parseList(true);
                } else if (c == '"') {
                    value = string();
                } else {
                    // Anything else must be a number Double.valueOf accepts, such as 12, -3.5 or
                    // 1e3; an unquoted word such as true, or the end of input where a value
                    // belongs, raises a bad value error.
                    String w = word();
                    try {
                        value = Double.valueOf(w);
                    } catch (NumberFormatException e) {
                        throw new IOException("GML: bad value \"" + w + "\" for " + key);
                    }
                }
                // Entries keep file order and duplicates, which the first-match lookups in get and
                // list depend on.
                list.add(new Object[] {key, value});
            }
        }

        /** Skips white space and comment lines (starting with #). */
        private void skipSpace() throws IOException {
            while (c != -1) {
                // A comment runs to the newline, which the whitespace branch then skips; since
                // this also runs before each value, a value starting with # must be quoted or it
                // is dropped as a comment.
                if (c == '#') {
                    while (c != -1 && c != '\n') {
                        c = in.read();
                    }
                } else if (Character.isWhitespace(c)) {
                    c = in.read();
                } else {
                    return;
                }
            }
        }

        private String word() throws IOException {
            StringBuilder sb = new StringBuilder();
            // Stops at whitespace, a bracket or a quote without consuming it, so a key needs no
            // space before its [.
            while (c != -1 && !Character.isWhitespace(c) && c != '[' && c != ']' && c != '"') {
                sb.append((char) c);
                c = in.read();
            }
            return sb.toString();
        }

        private String string() throws IOException {
            StringBuilder sb = new StringBuilder();
            // Skips the opening quote; there is no escape character, so the string ends at the
            // next quote and may span lines.
            c = in.read();
            while (c != '"') {
                if (c == -1) {
                    throw new IOException("GML: missing closing quote");
                }
                sb.append((char) c);
                c = in.read();
            }
            c = in.read();
            // &quot; is decoded before &amp;, reversing the writer's order: the text &quot; is
            // written as &amp;quot; and reads back as &quot;, not as a quote.
            return sb.toString().replace("&quot;", "\"").replace("&amp;", "&");
        }
    }

    // ---- writing

    /** Through GraphWriter, NodeSerializer and LabelWriter; node ids are 0, 1, ... in graph order. */
    public void write(Graph graph, OutputStream out) throws IOException {
        // The writer is flushed, not closed, so the caller's stream stays open.
        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        GmlTagWriter tags = new GmlTagWriter(w);
        // These top-level pairs come before the graph list; read ignores them.
        tags.attr("Creator", "app");
        tags.attr("Version", 1);
        tags.startElement("graph");
        // Each node and edge list is filled by NodeWriter or EdgeWriter inside the graph list
        // opened above.
        new GraphWriter(new NodeWriter(), new EdgeWriter()).write(graph, tags);
        tags.endElement();
        w.flush();
    }

    /** What NodeSerializer leaves out: the id, the label, and graphics and labels as elements. */
    static class NodeWriter implements ObjectWriter {
        public void write(Object o, TagWriter out) throws IOException {
            LayoutNode node = (LayoutNode) o;
            // The index is the id that EdgeWriter writes as source and target and that read uses
            // to connect edges.
            out.attr("id", node.getNode().index());
            if (node.firstLabel() != null) {
                // The first label's text goes out twice, here and in its LabelGraphics; read uses
                // the plain one only when no LabelGraphics list exists.
                out.attr("label", node.firstLabel().getText());
            }
            out.startElement("graphics");
            new NodeSerializer().write(node, out);
            out.endElement();
            for (int i = 0; i < node.labelCount(); i++) {
                writeLabel(out, node.labelAt(i));
            }
        }
    }

    /** Ends, label, line colour, width, style, arrows and the Line of points; LabelWriter's labels. */
    static class EdgeWriter implements ObjectWriter {
        public void write(Object o, TagWriter out) throws IOException {
            LayoutEdge edge = (LayoutEdge) o;
            Edge e = edge.getEdge();
            LayoutNode source = edge.getOwner().getLayoutNode(e.getSource());
            LayoutNode target = edge.getOwner().getLayoutNode(e.getTarget());
            out.attr("source", e.getSource().index());
            out.attr("target", e.getTarget().index());
            if (edge.firstLabel() != null) {
                out.attr("label", edge.firstLabel().getText());
            }
            out.startElement("graphics");
            // The line colour is written under fill, the key readEdge reads it from.
            out.attr("fill", ColorParser.format(edge.getLineColor()));
            out.attr("width", edge.getStrokes().getLineWidth());
            out.attr("style", edge.getStrokes().getStyle());
            out.attr("sourceArrow", edge.getInnerEnd().getName());
            out.attr("targetArrow", edge.getOuterEnd().getName());
            out.startElement("Line");
            // Ends are written absolute, centre plus the stored offset, the reverse of readEdge;
            // the Line always holds at least two points, so reading restores both ends.
            writePoint(out, source.getCenterX() + edge.getSourcePoint().getX(),
                    source.getCenterY() + edge.getSourcePoint().getY());
            for (int i = 0; i < edge.bendCount(); i++) {
                writePoint(out, edge.getBend(i).getX(), edge.getBend(i).getY());
            }
            writePoint(out, target.getCenterX() + edge.getTargetPoint().getX(),
                    target.getCenterY() + edge.getTargetPoint().getY());
            out.endElement();
            out.endElement();
            for (int i = 0; i < edge.labelCount(); i++) {
                writeLabel(out, edge.labelAt(i));
            }
        }
    }

    private static void writePoint(TagWriter out, double x, double y) throws IOException {
        out.startElement("point");
        out.attr("x", x);
        out.attr("y", y);
        out.endElement();
    }

    private static void writeLabel(TagWriter out, Label label) throws IOException {
        out.startElement("LabelGraphics");
        new LabelWriter().write(label, out);
        out.endElement();
    }

    /**
     * A TagWriter in GML syntax: an element is a key with a list in brackets, an attribute a key
     * with a number or a quoted string (booleans as "true" or "false"); a null string is left out.
     */
    static class GmlTagWriter implements TagWriter {
        private final Writer w;
        private String indent = "";

        GmlTagWriter(Writer w) {
            this.w = w;
        }

        public void startElement(String name) throws IOException {
            // Name and [ go on separate lines, then the contents get one more tab of indent.
            w.write(indent + name + "\n" + indent + "[\n");
            indent += "\t";
        }

        public void endElement() throws IOException {
            // Must pair with startElement; with no open element, substring(1) on the empty indent
            // throws.
            indent = indent.substring(1);
            w.write(indent + "]\n");
        }

        public void attr(String name, String value) throws IOException {
            if (value != null) {
                // & is escaped before the quote so Parser.string can undo both: a"b&c is written
                // as "a&quot;b&amp;c".
                w.write(indent + name + "\t\"" + value.replace("&", "&amp;").replace("\"", "&quot;") + "\"\n");
            }
        }

        public void attr(String name, int value) throws IOException {
            w.write(indent + name + "\t" + value + "\n");
        }

        public void attr(String name, double value) throws IOException {
            w.write(indent + name + "\t" + format(value) + "\n");
        }

        public void attr(String name, boolean value) throws IOException {
            // Written as a quoted string, so read sees "true" as a String, which is what
            // readNode's group test compares against.
            attr(name, String.valueOf(value));
        }
    }

    /** Whole numbers without a fraction, others as Java writes doubles. */
    private static String format(Object number) {
        double d = ((Number) number).doubleValue();
        // 3.0 gives 3 and 2.5 gives 2.5; magnitudes of 1e15 and up keep Java's form, such as
        // 1.0E20, NaN fails the rint test and prints NaN, and Double.valueOf reads all of these
        // back.
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
    }
}
