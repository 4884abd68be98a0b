/*
 * Holds one value type's element name and its two conversions. handleSerialization writes each
 * matching item through the context's XmlWriter as a y-prefixed element with a value attribute.
 * ValueDeserializer uses name and parse to undo this. numbers splits comma-separated text into
 * doubles.
 */
package app.graphml.serialization;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.output.SerializationEvent;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.XmlWriter;

import java.util.function.Function;

/**
 * Writes the values of one type as an element {@code <y:Name value="text"/>}.
 */
class ValueSerializer<T> implements SerializationHandler {
    /**
     * name and parse are package-visible so that ValueDeserializer can match elements and rebuild
     * values.
     */
    final String name;
    final Function<String, T> parse;
    private final Class<T> type;
    private final Function<T, String> format;

    ValueSerializer(Class<T> type, String name, Function<T, String> format, Function<String, T> parse) {
        this.type = type;
        this.name = name;
        this.format = format;
        this.parse = parse;
    }

    public void handleSerialization(SerializationEvent event) {
        // Items of other types are left alone and the event stays unhandled.
        if (type.isInstance(event.getItem())) {
            XmlWriter w = event.getContext().getWriter();
            w.writeStartElement("y", name, GraphMLHandler.Y_NS);
            // The item is cast to T before formatting, so format only ever sees values of this
            // serializer's type.
            w.attr("value", format.apply(type.cast(event.getItem())));
            w.endElement();
            event.setHandled(true);
        }
    }

    /** The comma-separated numbers of a value. */
    static double[] numbers(String text) {
        // Text without commas gives one number, so "1.5,2" gives {1.5, 2.0} and "3" gives {3.0}.
        // An empty or non-numeric part makes Double.parseDouble throw NumberFormatException.
        String[] parts = text.split(",");
        double[] d = new double[parts.length];
        for (int i = 0; i < d.length; i++) {
            d[i] = Double.parseDouble(parts[i]);
        }
        return d;
    }
}
