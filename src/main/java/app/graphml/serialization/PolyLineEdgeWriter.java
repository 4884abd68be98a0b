package app.graphml.serialization;

import app.table.Edge2;

class PolyLineEdgeWriter extends ShapeNodeWriter {

    PolyLineEdgeWriter() {
        super("PolyLineEdge", Edge2.class);
    }
}
