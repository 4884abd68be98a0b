package app.layout;

import app.table.NodeLabel;

/**
 * Where a label of a group node is placed: at a column of its table, inside or outside it, at a
 * ratio along it.
 */
public class ModelLabel {
    private final ModelNode node;
    private final boolean inside;
    private final double ratio;

    public ModelLabel(ModelNode node, boolean inside, double ratio) {
        this.node = node;
        this.inside = inside;
        this.ratio = ratio;
    }

    /** The column the label was placed at. */
    public static Object of(NodeLabel label) {
        return ((ModelLabel) label.getItem()).node;
    }
}
