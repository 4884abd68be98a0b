/*
 * A GraphAttributeReader that also serves under the node lookup key.
 */
package app.graphml.serialization;

class NodeAttributeReader extends GraphAttributeReader implements NodeAttributeHandler {

    NodeAttributeReader(GraphMLSerializerRegistry outer) {
        super(outer);
    }
}
