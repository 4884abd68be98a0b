/*
 * A row lane whose height is the inherited length. setHeight also sets laidOut to true, and
 * totalHeight reads length back.
 */
package app.layout;

import app.geom.Insets;

/**
 * A row of a table group node. The insets' left and right lie along y (before and after the row)
 * and top and bottom across it (header and footer); so does the padding (left, right).
 */
public class ModelItem extends TableLane<ModelItem> {
    public ModelItem(Insets size, double height) {
        super(size, height);
    }

    /** Sets the height of the row. */
    public void setHeight(double height) {
        length = height;
        laidOut = true;
    }

    public double totalHeight() {
        return length;
    }
}
