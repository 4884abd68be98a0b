/*
 * An immutable placement record that GroupNode.placeLabel stores as a label's item. of reads the
 * row back; it throws ClassCastException when the label's item is a ModelLabel or another type.
 */
package app.layout;

import app.table.NodeLabel;

/**
 * Where a label of a group node is placed: at a row of its table, inside or outside it, at a
 * ratio along it.
 */
public class ModelEdgeLabel {
    private final ModelItem item;
    private final boolean inside;
    private final double ratio;

    public ModelEdgeLabel(ModelItem item, boolean inside, double ratio) {
        this.item = item;
        this.inside = inside;
        this.ratio = ratio;
    }

    /** The row the label was placed at. */
    public static Object of(NodeLabel label) {
        return ((ModelEdgeLabel) label.getItem()).item;
    }
}
