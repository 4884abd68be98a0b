/*
 * Writes a Rectangle2D item as one empty y:Geometry element, with its position and size as
 * attributes, and marks the event handled. Items of any other type are left untouched.
 * LayoutDeserializer reads the same element back.
 */
package app.table.layout;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.output.SerializationEvent;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.XmlWriter;

import java.awt.geom.Rectangle2D;

/**
 * A node's geometry alone (a rectangle): {@code <y:Geometry x y width height/>}.
 */
public class LayoutSerializer implements SerializationHandler {

    public void handleSerialization(SerializationEvent event) {
        // Only rectangles are written; for other items the event stays unhandled.
        if (event.getItem() instanceof Rectangle2D) {
            Rectangle2D r = (Rectangle2D) event.getItem();
            XmlWriter w = event.getContext().getWriter();
            w.writeStartElement("y", "Geometry", GraphMLHandler.Y_NS);
            w.attr("x", r.getX());
            w.attr("y", r.getY());
            w.attr("width", r.getWidth());
            w.attr("height", r.getHeight());
            w.endElement();
            // Marked handled only after the element has been fully written and closed.
            event.setHandled(true);
        }
    }
}
