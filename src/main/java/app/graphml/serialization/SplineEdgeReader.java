/*
 * A ShapeNodeReader for the name "SplineEdge" whose factory ignores its argument and always
 * returns a new PropertyEdge.
 */
package app.graphml.serialization;

import app.table.PropertyEdge;

class SplineEdgeReader extends ShapeNodeReader {

    SplineEdgeReader() {
        super("SplineEdge", a -> new PropertyEdge());
    }
}
