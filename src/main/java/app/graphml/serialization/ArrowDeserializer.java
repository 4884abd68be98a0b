/*
 * Reads Arrow values by reusing ArrowSerializer's name-based conversion.
 */
package app.graphml.serialization;

class ArrowDeserializer extends ValueDeserializer {

    ArrowDeserializer() {
        super(new ArrowSerializer());
    }
}
