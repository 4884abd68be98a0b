/*
 * Writes LayoutEdge realizers, subtypes included, as y:PolyLineEdge through ShapeNodeWriter.
 */
package app.graphml.serialization;

import app.table.LayoutEdge;

class PolyLineEdgeWriter extends ShapeNodeWriter {

    PolyLineEdgeWriter() {
        super("PolyLineEdge", LayoutEdge.class);
    }
}
