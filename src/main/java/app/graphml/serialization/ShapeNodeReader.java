/*
 * Matches one element name in the y namespace and parses its attributes once, then lets the
 * factory choose the realizer from them. Edges are filled through readEdge, plus style properties
 * for a PropertyEdge; nodes are filled through readNode. Each child element except styleproperties
 * is then read through readPart, which by default is the context's own deserialize, so
 * LabelStyleReader and PathReader supply labels and bend lists. readNode needs only the node, the
 * parsed attributes and the element.
 */
package app.graphml.serialization;

import app.geom.Insets;
import app.geom.Point;
import app.graph.ListCell;
import app.graph.PointList;
import app.graphml.io.GraphMLHandler;
import app.graphml.io.input.DeserializationException;
import app.graphml.io.input.ParseContext;
import app.label.ColorParser;
import app.label.NameUtil;
import app.label.parse.AttributeParser;
import app.label.parse.LineStyle;
import app.layout.GroupNode;
import app.table.Arrow;
import app.table.BaseEdgePainter;
import app.table.LayoutEdge;
import app.table.EdgeLabel;
import app.table.ImageNode;
import app.table.LayoutNode;
import app.table.NodeLabel;
import app.table.PropertyEdge;
import app.table.ShadowNode;
import app.table.Strokes;
import app.table.Wrapper;
import app.util.Log;
import app.util.Registry;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Makes a realizer from an element {@code <y:Name>} as ShapeNodeWriter and NodeSerializer write
 * it: the attributes give geometry and style, the child elements the labels, the style properties
 * and, for an edge, the bends. A ShapeNode with a shape type becomes a ShadowNode.
 */
public class ShapeNodeReader implements RealizerReader {
    /**
     * Local name of the y element this reader accepts, for example ShapeNode or PolyLineEdge.
     */
    private final String localName;
    /**
     * Chooses the realizer from the parsed attributes; it must return a LayoutEdge or a
     * LayoutNode, because read casts to one of them.
     */
    private final Function<AttributeParser, Object> factory;

    ShapeNodeReader() {
        // A type attribute of any value yields a ShadowNode, so readNode sets its shape; without
        // one, a plain LayoutNode is made.
        this("ShapeNode", a -> a.getAttributes().containsKey("type") ? new ShadowNode() : new LayoutNode());
    }

    ShapeNodeReader(String localName, Function<AttributeParser, Object> factory) {
        this.localName = localName;
        this.factory = factory;
    }

    public Object read(ParseContext ctx, Element element) throws DeserializationException {
        // An element of another name or namespace gives null, which lets NodeStyleReader try the
        // next reader.
        if (!GraphMLHandler.Y_NS.equals(element.getNamespaceURI()) || !localName.equals(element.getLocalName())) {
            return null;
        }
        AttributeParser a = new AttributeParser();
        a.parse(element);
        Object realizer = factory.apply(a);
        if (realizer instanceof LayoutEdge) {
            readEdge((LayoutEdge) realizer, a);
            if (realizer instanceof PropertyEdge) {
                for (Map.Entry<String, Object> p : properties(element).entrySet()) {
                    ((PropertyEdge) realizer).setProperty(p.getKey(), p.getValue());
                }
            }
        } else {
            readNode((LayoutNode) realizer, a, element);
        }
        for (Node c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
            // styleproperties children were already read by properties, and text or comment nodes
            // are not elements, so both give null and are ignored.
            Object part = c instanceof Element && !"styleproperties".equals(c.getLocalName())
                ? readPart(ctx, realizer, (Element) c) : null;
            // A NodeLabel is expected only under a node and an EdgeLabel only under an edge;
            // otherwise the cast fails. Bends are added in list order, so a Path with points (1,2)
            // then (3,4) gives bend 0 at 1,2 and bend 1 at 3,4.
            if (part instanceof NodeLabel) {
                ((LayoutNode) realizer).addLabel((NodeLabel) part);
            } else if (part instanceof EdgeLabel) {
                ((LayoutEdge) realizer).addLabel((EdgeLabel) part);
            } else if (part instanceof PointList) {
                for (ListCell p = ((PointList) part).firstCell(); p != null; p = p.next()) {
                    ((LayoutEdge) realizer).addBend(((Point) p.value()).x, ((Point) p.value()).y);
                }
            }
        }
        return realizer;
    }

    /** What a child element gives the realizer: by default the element read in the context. */
    Object readPart(ParseContext ctx, Object realizer, Element child) throws DeserializationException {
        // Subclasses override this to read children themselves; the default dispatches the child
        // to the handlers registered with the parse context.
        return ctx.deserialize(child);
    }

    private static void readEdge(LayoutEdge e, AttributeParser a) {
        if (!a.getString("color").isEmpty()) {
            e.setLineColor(ColorParser.parseColor(a.getString("color")));
        }
        // The width is at least 1: a written 0 or a negative value gives 1, and a width of 3 stays
        // 3.
        e.setStrokes(Strokes.create(Math.max(1, a.getInt("width")), LineStyle.styleOf(a.getString("style"))));
        // A missing sourceArrow means no arrow and a missing targetArrow means the standard arrow.
        e.setInnerEnd(a.getString("sourceArrow").isEmpty() ? Arrow.NONE : Arrow.forName(a.getString("sourceArrow")));
        e.setOuterEnd(a.getString("targetArrow").isEmpty() ? Arrow.STANDARD : Arrow.forName(a.getString("targetArrow")));
        e.setSourcePoint(a.getDouble("sx"), a.getDouble("sy"));
        e.setTargetPoint(a.getDouble("tx"), a.getDouble("ty"));
        e.setFrameOffset(a.getDouble("frameOffset"));
        if (!a.getString("painter").isEmpty()) {
            try {
                // The painter is named by its encoded class name and made with its no-argument
                // constructor. If the class cannot be found or made, or is not a BaseEdgePainter,
                // a warning is logged and the edge keeps its current painter.
                e.setPainter((BaseEdgePainter) Class.forName(NameUtil.decodeName(a.getString("painter")))
                    .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException ex) {
                Log.warn("Could not make edge painter " + a.getString("painter") + " " + ex);
            }
        }
    }

    /** The reverse of NodeSerializer.write (GML reads its graphics through it too). */
    public static void readNode(LayoutNode n, AttributeParser a, Element element) throws DeserializationException {
        n.setLocation(a.getDouble("x"), a.getDouble("y"));
        // The size is set only when w is present, and h is then read with it; otherwise the node
        // keeps its size.
        if (a.getAttributes().containsKey("w")) {
            n.setSize(a.getDouble("w"), a.getDouble("h"));
        }
        if (n instanceof ShadowNode) {
            ShadowNode sn = (ShadowNode) n;
            sn.setShape(ShadowNode.shapeOf(a.getString("type")));
            if (!a.getString("dropShadowColor").isEmpty()) {
                sn.setShadow(ColorParser.parseColor(a.getString("dropShadowColor")),
                    a.getDouble("dropShadowOffsetX"), a.getDouble("dropShadowOffsetY"));
            }
        } else if (n instanceof ImageNode && !a.getString("image").isEmpty()) {
            // A malformed image URL ends the whole read with a DeserializationException;
            // alphaImage is read only when an image is given.
            try {
                ((ImageNode) n).setImage(new URL(a.getString("image")));
            } catch (MalformedURLException e) {
                throw new DeserializationException("bad image URL " + a.getString("image"));
            }
            ((ImageNode) n).setAlphaImage(a.getBoolean("alphaImage"));
        } else if (n instanceof Wrapper) {
            Wrapper w = (Wrapper) n;
            // Presence, not emptiness, decides here, so an empty customconfiguration attribute
            // still sets an empty configuration.
            if (a.getAttributes().containsKey("customconfiguration")) {
                w.setCustomConfiguration(a.getString("customconfiguration"));
            }
            if (n instanceof GroupNode) {
                GroupNode g = (GroupNode) n;
                g.setAutoResize(a.getBoolean("autoResize"));
                g.setClosedSize(a.getDouble("closedWidth"), a.getDouble("closedHeight"));
                g.setClosed(a.getBoolean("closed"));
                // Each set of insets is read only when its Top attribute exists, and all four
                // sides are then taken with the same prefix.
                if (a.getAttributes().containsKey("borderInsetTop")) {
                    g.setBorderInsets(insets(a, "borderInset"));
                }
                if (a.getAttributes().containsKey("minimalInsetTop")) {
                    g.setMinimalInsets(insets(a, "minimalInset"));
                }
            }
            if (!a.getString("userdata").isEmpty()) {
                // userdataclass names the value's class; an unknown class name ends the read with
                // a DeserializationException from value.
                w.setUserData(value(a.getString("userdata"), a.getString("userdataclass")));
            }
            for (Map.Entry<String, Object> p : properties(element).entrySet()) {
                w.setProperty(p.getKey(), p.getValue());
            }
        }
        // Unlike the optional attributes above, fill, fill2 and outline are always set, so an
        // empty or missing attribute clears the colour to null.
        n.setFillColor(a.getString("fill").isEmpty() ? null : ColorParser.parseColor(a.getString("fill")));
        n.setFill2(a.getString("fill2").isEmpty() ? null : ColorParser.parseColor(a.getString("fill2")));
        n.setLineColor(a.getString("outline").isEmpty() ? null : ColorParser.parseColor(a.getString("outline")));
        // An empty outlineWidth gives 1, but an explicit 0 stays 0, unlike an edge width.
        n.setStrokes(Strokes.create(a.getString("outlineWidth").isEmpty() ? 1 : a.getInt("outlineWidth"),
            LineStyle.styleOf(a.getString("outlineStyle"))));
    }

    /** The properties in the element's {@code <styleproperties>} child, as NodeSerializer writes them. */
    private static Map<String, Object> properties(Element element) throws DeserializationException {
        // The LinkedHashMap keeps properties in document order; a repeated name keeps its first
        // position but takes the later value, and several styleproperties children are merged into
        // one map.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Node s = element.getFirstChild(); s != null; s = s.getNextSibling()) {
            for (Node p = "styleproperties".equals(s.getLocalName()) ? s.getFirstChild() : null; p != null;
                 p = p.getNextSibling()) {
                if (p instanceof Element) {
                    Element e = (Element) p;
                    // binaryValue takes precedence over valueClass; a property with neither maps
                    // its name to null, which is what ShapeNodeWriter writes for a null or
                    // unwritable value.
                    map.put(e.getAttribute("name"), e.hasAttribute("binaryValue")
                        ? Registry.getDefault().deserialize(e.getAttribute("binaryValue"), java.io.Externalizable.class)
                        : e.hasAttribute("valueClass") ? value(e.getAttribute("value"), e.getAttribute("valueClass")) : null);
                }
            }
        }
        return map;
    }

    static Insets insets(AttributeParser a, String prefix) {
        // Reads the prefix followed by Top, Left, Bottom and Right, for example borderInsetTop
        // through borderInsetRight, and passes them in that order.
        return new Insets(a.getDouble(prefix + "Top"), a.getDouble(prefix + "Left"), a.getDouble(prefix + "Bottom"),
            a.getDouble(prefix + "Right"));
    }

    /** A value written through the Registry with its encoded class name. */
    private static Object value(String text, String className) throws DeserializationException {
        try {
            // The class name is decoded with NameUtil before loading; ClassNotFoundException and
            // IllegalArgumentException become a DeserializationException naming the class, and
            // other exceptions pass through.
            return Registry.getDefault().deserialize(text, Class.forName(NameUtil.decodeName(className)));
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            throw new DeserializationException("cannot read " + className + " value: " + e);
        }
    }

    /** Visits the child elements of the node until the filter returns false. */
    static void forEachChild(Node parent, NodeFilter filter) {
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            // Text and other non-element children are skipped and do not count; the first false
            // from the filter ends the walk.
            if (c instanceof Element && !filter.accept(c)) {
                return;
            }
        }
    }
}
