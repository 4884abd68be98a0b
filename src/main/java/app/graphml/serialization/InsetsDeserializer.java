/*
 * Reads insets by reusing InsetsSerializer's conversion.
 */
package app.graphml.serialization;

class InsetsDeserializer extends ValueDeserializer {

    InsetsDeserializer() {
        super(new InsetsSerializer());
    }
}
