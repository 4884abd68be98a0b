/*
 * An immutable placement record that GroupNode.placeLabel stores as a label's item. of reads the
 * column back. centerX and centerY compute the label's centre from the group's bounds, its top
 * border inset, the column paddings and widths, and the stored ratio and inside flag.
 */
package app.layout;

import app.geom.Insets;
import app.table.NodeLabel;

import java.util.Iterator;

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

    /**
     * The centre x of the label: the middle of its column, the group's columns lying side by side
     * from its top border inset on, each with its padding before and after it.
     */
    public double centerX(GroupNode group) {
        // Columns begin after the top border inset, because the table layout reads top along x.
        double x = group.getX() + group.getBorderInsets().top;
        for (Iterator i = group.getTable().columns().iterator(); i.hasNext();) {
            ModelNode column = (ModelNode) i.next();
            Insets padding = column.getPadding();
            // Each column's padding top comes before it and its padding bottom after it. A null
            // padding adds nothing.
            x += padding == null ? 0 : padding.top;
            if (column == node) {
                // Example: group x 0 and top inset 5; first column padding top 2, width 40, bottom
                // 3; second column with null padding and width 20. The first centre is 5+2+20=27
                // and the second is 5+2+40+3+10=60.
                return x + column.totalWidth() / 2;
            }
            x += column.totalWidth() + (padding == null ? 0 : padding.bottom);
        }
        // A column that is no longer in the table puts the label at the group's centre.
        return group.getCenterX();
    }

    /**
     * The centre y of a label of the height: at the ratio down the column, inside the group or
     * outside it (above it at ratio 0, below it at 1).
     */
    public double centerY(GroupNode group, double height) {
        double y = group.getY() + ratio * group.getHeight();
        // At ratio 0, an inside label sits half its height below the group's top and an outside
        // one half above it. At ratio 1 the offsets flip, and at 0.5 both are centred on y.
        // Example: y 100, height 200, ratio 0.25, label 20 gives 150+5=155 inside.
        return inside ? y + (0.5 - ratio) * height : y - (0.5 - ratio) * height;
    }
}
