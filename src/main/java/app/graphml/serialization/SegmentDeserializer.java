/*
 * A ValueDeserializer built on SegmentSerializer, reading its text form.
 */
package app.graphml.serialization;

class SegmentDeserializer extends ValueDeserializer {

    SegmentDeserializer() {
        super(new SegmentSerializer());
    }
}
