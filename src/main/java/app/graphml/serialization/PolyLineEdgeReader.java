package app.graphml.serialization;

import app.table.Edge2;

class PolyLineEdgeReader extends ShapeNodeReader {

    PolyLineEdgeReader() {
        super("PolyLineEdge", a -> new Edge2());
    }
}
