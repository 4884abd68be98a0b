package app.graphml.serialization;

import app.table.LayoutNode;

class SvgNodeWriter extends ShapeNodeWriter {

    SvgNodeWriter() {
        super("SVGNode", a -> new LayoutNode());
    }
}
