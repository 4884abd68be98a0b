/*
 * Turns an element back into a value. It checks the element's namespace and local name against its
 * ValueSerializer, then applies that serializer's parse function to the element's value attribute.
 */
package app.graphml.serialization;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.ParseContext;

import org.w3c.dom.Element;

/**
 * Reads the elements its ValueSerializer writes.
 */
class ValueDeserializer implements DeserializationHandler {
    private final ValueSerializer<?> format;

    ValueDeserializer(ValueSerializer<?> format) {
        this.format = format;
    }

    public Object deserialize(ParseContext ctx, Element element) {
        // An element in another namespace, or with another local name, gives null and is not
        // parsed.
        return GraphMLHandler.Y_NS.equals(element.getNamespaceURI()) && format.name.equals(element.getLocalName())
            ? format.parse.apply(element.getAttribute("value")) : null;
    }
}
