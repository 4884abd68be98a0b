/*
 * Serialization handler for PointList items: it writes one y:Path element with a point child for
 * each list cell, in list order, and then marks the event handled. Other items are left for other
 * handlers.
 */
package app.graphml.serialization;

import app.geom.Point;
import app.graph.ListCell;
import app.graph.PointList;
import app.graphml.io.GraphMLHandler;
import app.graphml.io.output.SerializationEvent;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.XmlWriter;

/**
 * Writes a list of points (the bends of an edge) as {@code <y:Path><y:point x y/>...</y:Path>}.
 */
class PathWriter implements SerializationHandler {

    PathWriter(GraphMLSerializerRegistry outer) {
    }

    public void handleSerialization(SerializationEvent event) {
        if (event.getItem() instanceof PointList) {
            XmlWriter w = event.getContext().getWriter();
            w.writeStartElement("y", "Path", GraphMLHandler.Y_NS);
            // An empty list still writes an empty Path element; ShapeNodeWriter serializes bends
            // only when there are some.
            for (ListCell c = ((PointList) event.getItem()).firstCell(); c != null; c = c.next()) {
                w.startElement("point");
                w.attr("x", ((Point) c.value()).x);
                w.attr("y", ((Point) c.value()).y);
                w.endElement();
            }
            w.endElement();
            event.setHandled(true);
        }
    }
}
