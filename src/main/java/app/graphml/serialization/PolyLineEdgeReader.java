/*
 * Reads y:PolyLineEdge elements into new LayoutEdge realizers through ShapeNodeReader.
 */
package app.graphml.serialization;

import app.table.LayoutEdge;

class PolyLineEdgeReader extends ShapeNodeReader {

    PolyLineEdgeReader() {
        super("PolyLineEdge", a -> new LayoutEdge());
    }
}
