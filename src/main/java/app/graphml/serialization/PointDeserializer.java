/*
 * A ValueDeserializer built on PointSerializer, reading its text form.
 */
package app.graphml.serialization;

class PointDeserializer extends ValueDeserializer {

    PointDeserializer() {
        super(new PointSerializer());
    }
}
