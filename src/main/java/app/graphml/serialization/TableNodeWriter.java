package app.graphml.serialization;

import app.layout.GroupNode;

class TableNodeWriter extends ShapeNodeWriter {

    TableNodeWriter() {
        super("TableNode", a -> new GroupNode());
    }
}
