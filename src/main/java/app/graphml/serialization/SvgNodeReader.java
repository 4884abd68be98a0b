/*
 * A ShapeNodeReader for the name "SVGNode" whose factory ignores its argument and always returns a
 * new LayoutNode.
 */
package app.graphml.serialization;

import app.table.LayoutNode;

class SvgNodeReader extends ShapeNodeReader {

    SvgNodeReader() {
        super("SVGNode", a -> new LayoutNode());
    }
}
