/*
 * Reads fonts by reusing FontSerializer's conversion.
 */
package app.graphml.serialization;

class FontDeserializer extends ValueDeserializer {

    FontDeserializer() {
        super(new FontSerializer());
    }
}
