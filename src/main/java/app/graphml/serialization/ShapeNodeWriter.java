/*
 * Realizer writer for one class and its subclasses, driven by a style writer such as
 * NodeStyleWriter: canHandle, then the y start tag, writeAttributes and writeContent, in that
 * order. Attribute names and defaults match what ShapeNodeReader reads back. Child parts go
 * through the write context, so LabelStyleWriter and PathWriter write the labels and bends.
 */
package app.graphml.serialization;

import app.geom.Point;
import app.graph.PointList;
import app.graphml.io.GraphMLHandler;
import app.graphml.io.output.SerializationException;
import app.graphml.io.output.WriteContext;
import app.graphml.io.output.XmlWriter;
import app.label.ColorParser;
import app.label.NameUtil;
import app.label.parse.LineStyle;
import app.table.BaseEdgePainter;
import app.table.LayoutEdge;
import app.table.LayoutNode;
import app.table.PropertyEdge;
import app.util.Log;
import app.util.Registry;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Map;

/**
 * Writes the realizers of one type (subtypes included) as an element {@code <y:Name>}: for a node
 * its style attributes (by the OutputStyleProvider's writer) and its labels inside; for an edge its
 * colour, stroke, arrows, end ports, frame offset and painter class as attributes, and its bends
 * ({@code <y:Path>}), labels and (PropertyEdge) style properties inside.
 */
class ShapeNodeWriter implements RealizerWriter {
    private final String localName;
    private final Class type;

    ShapeNodeWriter() {
        this("ShapeNode", LayoutNode.class);
    }

    ShapeNodeWriter(String localName, Class type) {
        this.localName = localName;
        this.type = type;
    }

    public boolean canHandle(Object realizer, WriteContext ctx) {
        // isInstance accepts subclasses, so the default LayoutNode writer takes every node
        // realizer unless a more specific writer comes earlier in the list.
        return type.isInstance(realizer);
    }

    public String getPrefix() {
        return "y";
    }

    public String getLocalName() {
        return localName;
    }

    public String getNamespaceUri() {
        return GraphMLHandler.Y_NS;
    }

    public void writeAttributes(Object realizer, XmlWriter w, WriteContext ctx) throws SerializationException {
        if (realizer instanceof LayoutEdge) {
            LayoutEdge e = (LayoutEdge) realizer;
            if (e.getLineColor() != null) {
                w.attr("color", ColorParser.format(e.getLineColor()));
            }
            // The width is cast to int, so 1.5 is written as 1, and the reader raises anything
            // below 1 to 1.
            w.attr("width", (int) e.getStrokes().getLineWidth());
            w.attr("style", LineStyle.styleName(e.getStrokes().getStyle()));
            // Both arrow names are always written, so the reader's defaults for missing arrows
            // never apply to this output.
            w.attr("sourceArrow", e.getInnerEnd().getName());
            w.attr("targetArrow", e.getOuterEnd().getName());
            w.attr("sx", e.getSourcePoint().getX());
            w.attr("sy", e.getSourcePoint().getY());
            w.attr("tx", e.getTargetPoint().getX());
            w.attr("ty", e.getTargetPoint().getY());
            if (e.getFrameOffset() != 0) {
                w.attr("frameOffset", e.getFrameOffset());
            }
            // Only a painter whose class is not exactly BaseEdgePainter is named; the reader
            // rebuilds it with a no-argument constructor.
            if (e.getPainter().getClass() != BaseEdgePainter.class) {
                w.attr("painter", NameUtil.encodeName(e.getPainter().getClass().getName()));
            }
        } else {
            try {
                ((OutputStyleProvider) ctx.lookup(OutputStyleProvider.class)).getStyleWriter(realizer).write(realizer, w);
            } catch (IOException e) {
                throw new SerializationException(e.getMessage());
            }
        }
    }

    public void writeContent(Object realizer, XmlWriter w, WriteContext ctx) throws SerializationException {
        if (realizer instanceof LayoutEdge) {
            LayoutEdge e = (LayoutEdge) realizer;
            // Bends are copied into a PointList so that the context hands them to the PointList
            // handler; an edge with no bends writes no Path element.
            PointList bends = new PointList();
            for (int i = 0; i < e.bendCount(); i++) {
                Point2D b = e.getBend(i);
                bends.add(new Point(b.getX(), b.getY()));
            }
            if (!bends.isEmpty()) {
                ctx.serialize(bends);
            }
            for (int i = 0; i < e.labelCount(); i++) {
                ctx.serialize(e.labelAt(i));
            }
            if (e instanceof PropertyEdge && !((PropertyEdge) e).getStyleProperties().isEmpty()) {
                // as NodeSerializer writes a GenericNode's properties
                w.startElement("styleproperties");
                for (Map.Entry<String, Object> p : ((PropertyEdge) e).getStyleProperties()) {
                    w.startElement("property");
                    w.attr("name", p.getKey());
                    // A value is written only when the Registry has a serializer for its exact
                    // class, and that class name is encoded. Otherwise the property keeps just its
                    // name, which the reader turns into null, and a non-null value is logged.
                    if (p.getValue() != null && Registry.getDefault().lookup(p.getValue().getClass()) != null) {
                        w.attr("valueClass", NameUtil.encodeName(p.getValue().getClass().getName()));
                        w.attr("value", Registry.getDefault().serialize(p.getValue(), p.getValue().getClass()));
                    } else if (p.getValue() != null) {
                        Log.error("Could not write style properties " + p.getValue());
                    }
                    w.endElement();
                }
                w.endElement();
            }
        } else {
            LayoutNode n = (LayoutNode) realizer;
            // Node labels are written in index order, after the node's attributes.
            for (int i = 0; i < n.labelCount(); i++) {
                ctx.serialize(n.labelAt(i));
            }
        }
    }
}
