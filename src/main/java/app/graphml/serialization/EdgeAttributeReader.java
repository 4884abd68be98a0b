/*
 * Edge lookup target that reads exactly as GraphAttributeReader does.
 */
package app.graphml.serialization;

class EdgeAttributeReader extends GraphAttributeReader implements EdgeAttributeHandler {

    EdgeAttributeReader(GraphMLSerializerRegistry outer) {
        super(outer);
    }
}
