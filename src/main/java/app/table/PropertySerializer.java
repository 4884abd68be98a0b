/*
 * Writes and reads single values as y:Property elements in GraphML, relying on the default
 * Registry to turn a value into text and back. On write, the value's class name is encoded with
 * NameUtil and stored beside the value text; on read, the name is decoded, the class is loaded
 * with Class.forName, and the Registry rebuilds the value from the text.
 */
package app.table;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.input.DeserializationException;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.ParseContext;
import app.graphml.io.output.SerializationEvent;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.XmlWriter;
import app.label.NameUtil;
import app.util.Registry;

import org.w3c.dom.Element;

/**
 * A value of any type the Registry has a TypeSerializer for (strings, numbers, Externalizable
 * objects...): {@code <y:Property class="type" value="text"/>}.
 */
public class PropertySerializer implements SerializationHandler, DeserializationHandler {

    public void handleSerialization(SerializationEvent event) {
        Object value = event.getItem();
        // Values whose class has no registered serializer leave the event unhandled.
        if (Registry.getDefault().lookup(value.getClass()) != null) {
            XmlWriter w = event.getContext().getWriter();
            w.writeStartElement("y", "Property", GraphMLHandler.Y_NS);
            w.attr("class", NameUtil.encodeName(value.getClass().getName()));
            w.attr("value", Registry.getDefault().serialize(value, value.getClass()));
            w.endElement();
            event.setHandled(true);
        }
    }

    public Object deserialize(ParseContext ctx, Element element) throws DeserializationException {
        if (!GraphMLHandler.Y_NS.equals(element.getNamespaceURI()) || !"Property".equals(element.getLocalName())) {
            // Null signals an element of another name or namespace, not a null value.
            return null;
        }
        try {
            Class type = Class.forName(NameUtil.decodeName(element.getAttribute("class")));
            return Registry.getDefault().deserialize(element.getAttribute("value"), type);
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            throw new DeserializationException("cannot read property: " + e);
        }
    }
}
