/*
 * Keeps shared resource elements by id during a read and turns them into objects only on request.
 * serialize stores the raw node. Each deserialize call parses the stored node with the handler the
 * caller passes, then checks the result against the expected type.
 */
package app.graphml.serialization;

import app.graphml.io.input.DeserializationException;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.ParseContext;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The shared resources of a read: elements kept by id, read on demand. Ids not kept here are
 * looked for in the parent provider, if any.
 */
class DefaultSerializerProvider implements SerializerProvider {
    private final SerializerProvider parent;
    private final Map<String, Node> resources = new HashMap<>();

    DefaultSerializerProvider(SerializerProvider parent) {
        this.parent = parent;
    }

    public void serialize(String context, Node data) {
        resources.put(context, data);
    }

    public Object deserialize(String context, DeserializationHandler serializer, Class argType, ParseContext ctx)
        throws DeserializationException {
        // Looks in its own map first and then asks the parent; only the provider at the top of the
        // chain throws for an unknown id.
        Node data = resources.get(context);
        if (data == null) {
            if (parent == null) {
                throw new DeserializationException("unknown resource " + context);
            }
            return parent.deserialize(context, serializer, argType, ctx);
        }
        // The stored node is cast to Element, and nothing is cached, so every call runs the
        // handler again.
        Object value = serializer.deserialize(ctx, (Element) data);
        // A null result also fails this check, since isInstance is false for null.
        if (!argType.isInstance(value)) {
            throw new DeserializationException("resource " + context + " is no " + argType.getName());
        }
        return value;
    }
}
