package app.graphml.serialization;

import app.table.Edge2;

class PolyLineEdgeReader extends ShapeNodeReader {

    PolyLineEdgeReader() {
        super("PolyLineEdge", Edge2.class);
    }
}
