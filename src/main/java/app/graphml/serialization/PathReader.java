/*
 * Deserialization handler that turns a y:Path element into PointsParser's point list, which
 * ShapeNodeReader adds to an edge as bends. Any other element gives null, so another handler can
 * take it.
 */
package app.graphml.serialization;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.ParseContext;
import app.label.parse.PointsParser;

import org.w3c.dom.Element;

/**
 * Reads the points of a {@code <y:Path>} element with a PointsParser.
 */
class PathReader implements DeserializationHandler {

    PathReader(GraphMLSerializerRegistry outer) {
    }

    public Object deserialize(ParseContext ctx, Element element) {
        if (!GraphMLHandler.Y_NS.equals(element.getNamespaceURI()) || !"Path".equals(element.getLocalName())) {
            return null;
        }
        PointsParser p = new PointsParser();
        p.parse(element);
        return p.getPoints();
    }
}
