/*
 * Turns a y:Geometry element back into a BoundsRect made from its x, y, width and height
 * attributes. These are the attributes LayoutSerializer writes.
 */
package app.table.layout;

import app.geom.BoundsRect;
import app.graphml.io.GraphMLHandler;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.ParseContext;
import app.label.parse.AttributeParser;

import org.w3c.dom.Element;

/**
 * Reads the geometry LayoutSerializer writes, as a BoundsRect (the node layout a node is created
 * with when it has no realizer).
 */
public class LayoutDeserializer implements DeserializationHandler {

    public Object deserialize(ParseContext ctx, Element element) {
        // Any other element, or this name in another namespace, yields null, so the element is not
        // read here.
        if (!GraphMLHandler.Y_NS.equals(element.getNamespaceURI()) || !"Geometry".equals(element.getLocalName())) {
            return null;
        }
        AttributeParser p = new AttributeParser();
        p.parse(element);
        // The attribute values are read as doubles, in the same order the BoundsRect constructor
        // takes them.
        return new BoundsRect(p.getDouble("x"), p.getDouble("y"), p.getDouble("width"), p.getDouble("height"));
    }
}
