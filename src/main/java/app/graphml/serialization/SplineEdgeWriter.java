/*
 * A ShapeNodeWriter that pairs the name "SplineEdge" with the PropertyEdge class, matching
 * SplineEdgeReader.
 */
package app.graphml.serialization;

import app.table.PropertyEdge;

class SplineEdgeWriter extends ShapeNodeWriter {

    SplineEdgeWriter() {
        super("SplineEdge", PropertyEdge.class);
    }
}
