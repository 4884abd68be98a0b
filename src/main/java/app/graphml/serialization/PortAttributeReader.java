/*
 * A GraphAttributeReader that also serves under the port lookup key.
 */
package app.graphml.serialization;

class PortAttributeReader extends GraphAttributeReader implements PortAttributeHandler {

    PortAttributeReader(GraphMLSerializerRegistry outer) {
        super(outer);
    }
}
