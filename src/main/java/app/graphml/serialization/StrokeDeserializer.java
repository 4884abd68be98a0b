/*
 * A ValueDeserializer that reads "Stroke" elements with the name and parse function of a fresh
 * StrokeSerializer.
 */
package app.graphml.serialization;

class StrokeDeserializer extends ValueDeserializer {

    StrokeDeserializer() {
        super(new StrokeSerializer());
    }
}
