package app.serializer;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.Element2;
import app.table.Arrow;
import app.table.Edge2;
import app.table.Graph;
import app.table.Label;
import app.table.LayoutNode;
import app.table.Strokes;

import java.awt.Color;
import java.awt.Font;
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
import java.util.List;
import java.util.Map;

/**
 * Graph Modelling Language: nested lists of key-value pairs. A value is a number, a quoted string
 * or a list in brackets. The graph list holds one "node" list per node (id, label, graphics with
 * centre x/y, w, h, fill and outline, one LabelGraphics per label) and one "edge" list per edge
 * (source, target, label, graphics with line colour, width, style, arrows and the Line of points:
 * source port, bends, target port; one LabelGraphics per label).
 */
public class GmlSerializer extends Serializer {

    public GmlSerializer() {
    }

    // ---- reading

    /** Replaces the graph's content with the first "graph" list of the file. */
    public void read(Graph graph, InputStream in) throws IOException {
        List<Object[]> top = new Parser(new BufferedReader(
                new InputStreamReader(in, StandardCharsets.UTF_8))).parseList(false);
        List<Object[]> g = list(top, "graph");
        if (g == null) {
            throw new IOException("GML: no graph list");
        }
        graph.reset();
        Map<Object, Edge> ids = new HashMap<>();
        for (Object[] entry : g) {
            if ("node".equals(entry[0]) && entry[1] instanceof List) {
                List<Object[]> n = cast(entry[1]);
                Edge node = graph.createNode();
                readNode(n, graph.getLayoutNode(node));
                ids.put(get(n, "id"), node);
            }
        }
        for (Object[] entry : g) {
            if ("edge".equals(entry[0]) && entry[1] instanceof List) {
                List<Object[]> e = cast(entry[1]);
                Edge source = ids.get(get(e, "source"));
                Edge target = ids.get(get(e, "target"));
                if (source == null || target == null) {
                    throw new IOException("GML: edge with unknown source or target "
                            + get(e, "source") + " -> " + get(e, "target"));
                }
                Element2 edge = graph.createEdge(source, target);
                readEdge(e, graph.edgeOf(edge), graph.getLayoutNode(source),
                        graph.getLayoutNode(target));
            }
        }
    }

    private void readNode(List<Object[]> n, LayoutNode node) {
        List<Object[]> gr = list(n, "graphics");
        if (gr != null) {
            node.setSize(number(gr, "w", node.getWidth()), number(gr, "h", node.getHeight()));
            node.setCenter(number(gr, "x", node.getCenterX()), number(gr, "y", node.getCenterY()));
            Color fill = color(gr, "fill");
            if (fill != null) {
                node.setFillColor(fill);
            }
            Color outline = color(gr, "outline");
            if (outline != null) {
                node.setLineColor(outline);
            }
        }
        if (!readLabels(n, node, null) && get(n, "label") instanceof String) {
            node.addLabel((String) get(n, "label"));
        }
    }

    private void readEdge(List<Object[]> e, Edge2 edge, LayoutNode source, LayoutNode target) {
        List<Object[]> gr = list(e, "graphics");
        if (gr != null) {
            Color fill = color(gr, "fill");
            if (fill != null) {
                edge.setLineColor(fill);
            }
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
            List<Object[]> line = list(gr, "Line");
            if (line != null) {
                List<Point2D> points = new ArrayList<>();
                for (Object[] p : line) {
                    if ("point".equals(p[0]) && p[1] instanceof List) {
                        List<Object[]> xy = cast(p[1]);
                        points.add(new Point2D.Double(number(xy, "x", 0), number(xy, "y", 0)));
                    }
                }
                // The first and last points are the ends: offsets from the node centres.
                edge.clearBends();
                for (int i = 1; i < points.size() - 1; i++) {
                    edge.addBend(points.get(i).getX(), points.get(i).getY());
                }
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
        if (!readLabels(e, null, edge) && get(e, "label") instanceof String) {
            edge.addLabel((String) get(e, "label"));
        }
    }

    /** Adds a label per LabelGraphics list; false if there is none. */
    private boolean readLabels(List<Object[]> item, LayoutNode node, Edge2 edge) {
        boolean found = false;
        for (Object[] entry : item) {
            if ("LabelGraphics".equals(entry[0]) && entry[1] instanceof List) {
                List<Object[]> lg = cast(entry[1]);
                Object text = get(lg, "text");
                String s = text == null ? "" : text instanceof String ? (String) text : format(text);
                Label label = node != null ? node.addLabel(s) : edge.addLabel(s);
                Font font = label.getFont();
                label.setFont(new Font(get(lg, "fontName") instanceof String
                        ? (String) get(lg, "fontName") : font.getName(),
                        fontStyle(get(lg, "fontStyle"), font.getStyle()),
                        (int) number(lg, "fontSize", font.getSize())));
                Color color = color(lg, "color");
                if (color != null) {
                    label.setTextColor(color);
                }
                found = true;
            }
        }
        return found;
    }

    private static int fontStyle(Object name, int otherwise) {
        if ("plain".equals(name)) {
            return Font.PLAIN;
        } else if ("bold".equals(name)) {
            return Font.BOLD;
        } else if ("italic".equals(name)) {
            return Font.ITALIC;
        } else if ("bolditalic".equals(name)) {
            return Font.BOLD | Font.ITALIC;
        }
        return otherwise;
    }

    private static String fontStyleName(int style) {
        switch (style) {
            case Font.BOLD:
                return "bold";
            case Font.ITALIC:
                return "italic";
            case Font.BOLD | Font.ITALIC:
                return "bolditalic";
            default:
                return "plain";
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object[]> cast(Object list) {
        return (List<Object[]>) list;
    }

    /** The value of the first entry with the key, or null. */
    private static Object get(List<Object[]> list, String key) {
        for (Object[] entry : list) {
            if (key.equals(entry[0])) {
                return entry[1];
            }
        }
        return null;
    }

    private static List<Object[]> list(List<Object[]> list, String key) {
        for (Object[] entry : list) {
            if (key.equals(entry[0]) && entry[1] instanceof List) {
                return cast(entry[1]);
            }
        }
        return null;
    }

    private static double number(List<Object[]> list, String key, double otherwise) {
        Object value = get(list, key);
        return value instanceof Double ? (Double) value : otherwise;
    }

    /** "#RRGGBB" or "#RRGGBBAA", else null. */
    private static Color color(List<Object[]> list, String key) {
        Object value = get(list, key);
        if (!(value instanceof String) || !((String) value).startsWith("#")) {
            return null;
        }
        String s = (String) value;
        long v = Long.parseLong(s.substring(1), 16);
        return s.length() == 9
                ? new Color((int) (v >> 24) & 0xFF, (int) (v >> 16) & 0xFF, (int) (v >> 8) & 0xFF, (int) v & 0xFF)
                : new Color((int) v);
    }

    /** Splits the text into keys, numbers (Double), strings and lists (List of {key, value}). */
    static class Parser {
        private final Reader in;
        private int c;

        Parser(Reader in) throws IOException {
            this.in = in;
            c = in.read();
        }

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
                String key = word();
                if (key.isEmpty()) {
                    throw new IOException("GML: key expected at '" + (char) c + "'");
                }
                skipSpace();
                Object value;
                if (c == '[') {
                    c = in.read();
                    value = parseList(true);
                } else if (c == '"') {
                    value = string();
                } else {
                    String w = word();
                    try {
                        value = Double.valueOf(w);
                    } catch (NumberFormatException e) {
                        throw new IOException("GML: bad value \"" + w + "\" for " + key);
                    }
                }
                list.add(new Object[] {key, value});
            }
        }

        /** Skips white space and comment lines (starting with #). */
        private void skipSpace() throws IOException {
            while (c != -1) {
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
            while (c != -1 && !Character.isWhitespace(c) && c != '[' && c != ']' && c != '"') {
                sb.append((char) c);
                c = in.read();
            }
            return sb.toString();
        }

        private String string() throws IOException {
            StringBuilder sb = new StringBuilder();
            c = in.read();
            while (c != '"') {
                if (c == -1) {
                    throw new IOException("GML: missing closing quote");
                }
                sb.append((char) c);
                c = in.read();
            }
            c = in.read();
            return sb.toString().replace("&quot;", "\"").replace("&amp;", "&");
        }
    }

    // ---- writing

    /** Node ids are 0, 1, ... in graph order. */
    public void write(Graph graph, OutputStream out) throws IOException {
        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        w.write("Creator\t\"app\"\nVersion\t1\ngraph\n[\n\tdirected\t1\n");
        for (EdgeCursor c = graph.nodes(); c.isValid(); c.next()) {
            LayoutNode node = graph.getLayoutNode(c.current());
            w.write("\tnode\n\t[\n");
            w.write("\t\tid\t" + c.current().index() + "\n");
            if (node.firstLabel() != null) {
                w.write("\t\tlabel\t" + quote(node.firstLabel().getText()) + "\n");
            }
            w.write("\t\tgraphics\n\t\t[\n");
            w.write("\t\t\tx\t" + format(node.getCenterX()) + "\n");
            w.write("\t\t\ty\t" + format(node.getCenterY()) + "\n");
            w.write("\t\t\tw\t" + format(node.getWidth()) + "\n");
            w.write("\t\t\th\t" + format(node.getHeight()) + "\n");
            w.write("\t\t\tfill\t" + quote(format(node.getFillColor())) + "\n");
            w.write("\t\t\toutline\t" + quote(format(node.getLineColor())) + "\n");
            w.write("\t\t]\n");
            for (int i = 0; i < node.labelCount(); i++) {
                writeLabel(w, node.labelAt(i));
            }
            w.write("\t]\n");
        }
        for (EdgeCursor2 c = graph.edges(); c.isValid(); c.next()) {
            Element2 e = c.current();
            Edge2 edge = graph.edgeOf(e);
            LayoutNode source = graph.getLayoutNode(e.getSource());
            LayoutNode target = graph.getLayoutNode(e.getTarget());
            w.write("\tedge\n\t[\n");
            w.write("\t\tsource\t" + e.getSource().index() + "\n");
            w.write("\t\ttarget\t" + e.getTarget().index() + "\n");
            if (edge.firstLabel() != null) {
                w.write("\t\tlabel\t" + quote(edge.firstLabel().getText()) + "\n");
            }
            w.write("\t\tgraphics\n\t\t[\n");
            w.write("\t\t\tfill\t" + quote(format(edge.getLineColor())) + "\n");
            w.write("\t\t\twidth\t" + format(edge.getStrokes().getLineWidth()) + "\n");
            w.write("\t\t\tstyle\t" + edge.getStrokes().getStyle() + "\n");
            w.write("\t\t\tsourceArrow\t" + quote(edge.getInnerEnd().getName()) + "\n");
            w.write("\t\t\ttargetArrow\t" + quote(edge.getOuterEnd().getName()) + "\n");
            w.write("\t\t\tLine\n\t\t\t[\n");
            writePoint(w, source.getCenterX() + edge.getSourcePart().getX(),
                    source.getCenterY() + edge.getSourcePart().getY());
            for (int i = 0; i < edge.bendCount(); i++) {
                writePoint(w, edge.getBend(i).getX(), edge.getBend(i).getY());
            }
            writePoint(w, target.getCenterX() + edge.getTargetPart().getX(),
                    target.getCenterY() + edge.getTargetPart().getY());
            w.write("\t\t\t]\n\t\t]\n");
            for (int i = 0; i < edge.labelCount(); i++) {
                writeLabel(w, edge.labelAt(i));
            }
            w.write("\t]\n");
        }
        w.write("]\n");
        w.flush();
    }

    private static void writePoint(Writer w, double x, double y) throws IOException {
        w.write("\t\t\t\tpoint\n\t\t\t\t[\n\t\t\t\t\tx\t" + format(x) + "\n\t\t\t\t\ty\t" + format(y)
                + "\n\t\t\t\t]\n");
    }

    private static void writeLabel(Writer w, Label label) throws IOException {
        w.write("\t\tLabelGraphics\n\t\t[\n");
        w.write("\t\t\ttext\t" + quote(label.getText()) + "\n");
        w.write("\t\t\tfontSize\t" + label.getFontSize() + "\n");
        w.write("\t\t\tfontStyle\t" + quote(fontStyleName(label.getFontStyle())) + "\n");
        w.write("\t\t\tfontName\t" + quote(label.getFontName()) + "\n");
        if (label.getTextColor() != null) {
            w.write("\t\t\tcolor\t" + quote(format(label.getTextColor())) + "\n");
        }
        w.write("\t\t]\n");
    }

    private static String quote(String s) {
        return "\"" + s.replace("&", "&amp;").replace("\"", "&quot;") + "\"";
    }

    /** Whole numbers without a fraction, others as Java writes doubles. */
    private static String format(Object number) {
        double d = ((Number) number).doubleValue();
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String format(Color c) {
        String s = String.format("#%06X", c.getRGB() & 0xFFFFFF);
        return c.getAlpha() == 255 ? s : s + String.format("%02X", c.getAlpha());
    }
}
