/*
 * A column lane whose width is the inherited length. setWidth also sets laidOut to true, and
 * totalWidth reads length back, which ModelLabel.centerX relies on.
 */
package app.layout;

import app.geom.Insets;

/**
 * A column of a table group node. As in the rest of the table layout, the insets' top and bottom
 * lie along x (before and after the column) and left and right across it (header and footer);
 * so does the padding (top, bottom).
 */
public class ModelNode extends TableLane<ModelNode> {
    public ModelNode(Insets size, double width) {
        super(size, width);
    }

    /** Sets the width of the column. */
    public void setWidth(double width) {
        length = width;
        laidOut = true;
    }

    public double totalWidth() {
        return length;
    }
}
