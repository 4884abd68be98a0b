/*
 * getDataKey makes a new zero point on every call, and EdgeLabel.setModelParameter turns that
 * point into a zero offset.
 */
package app.table;

import java.awt.geom.Point2D;

import layout.EdgeLabelTarget;

/**
 * The free edge label model: the parameter is the label's offset from the
 * middle of its edge, so a layout may put the label anywhere; it starts on
 * the middle.
 */
public class EdgeLabelModel implements EdgeLabelTarget {

    /**
     * @return the parameter of a label on the middle of its edge: offset (0, 0)
     */
    public Object getDataKey() {
        return new Point2D.Double(0, 0);
    }
}
