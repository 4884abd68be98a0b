/*
 * Reads colours by reusing ColorSerializer's conversion.
 */
package app.graphml.serialization;

class ColorDeserializer extends ValueDeserializer {

    ColorDeserializer() {
        super(new ColorSerializer());
    }
}
