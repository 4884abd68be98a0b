/*
 * Edge style reading with NodeStyleReader's behaviour left unchanged.
 */
package app.graphml.serialization;

class EdgeStyleReader extends NodeStyleReader {

    EdgeStyleReader(GraphMLSerializerRegistry outer) {
        super(outer);
    }
}
