/*
 * A free placement model whose parameter is a Point2D offset from the node centre. getDataKey
 * gives the centred default, computeLabelPosition turns a label box back into such an offset, and
 * computeNodeArea returns the node's four corners.
 */
package app.table;

import java.awt.geom.Point2D;

import app.geom.Box;
import app.geom.Path;
import app.geom.Point;
import app.graph.PointList;
import layout.Bounds;
import layout.NodeBox;
import layout.PathComputer;

/**
 * The free node label model: the parameter is the offset of the label's
 * centre from the centre of its node, so a layout may put the label anywhere
 * around the node; it starts on the centre.
 */
public class NodeLabelModel implements PathComputer {

    /**
     * @return the parameter of a label on the centre of its node: offset (0, 0)
     */
    public Object getDataKey() {
        // A new point on each call, so a caller can change it without affecting anyone else.
        return new Point2D.Double(0, 0);
    }

    /**
     * @return the box covering the given bounds
     */
    public Box computeEdgePath(Path path, Bounds edgeBounds, Object data) {
        return new Box(edgeBounds.getX(), edgeBounds.getY() + edgeBounds.getHeight(),
            edgeBounds.getWidth(), edgeBounds.getHeight());
    }

    /**
     * @return the corners of the node bounds, clockwise from the upper left
     */
    public PointList computeNodeArea(NodeBox node, Bounds nodeBounds) {
        // Clockwise on screen, where y grows downward.
        PointList corners = new PointList();
        double x = nodeBounds.getX();
        double y = nodeBounds.getY();
        corners.add(new Point(x, y));
        corners.add(new Point(x + nodeBounds.getWidth(), y));
        corners.add(new Point(x + nodeBounds.getWidth(), y + nodeBounds.getHeight()));
        corners.add(new Point(x, y + nodeBounds.getHeight()));
        return corners;
    }

    /**
     * @return the parameter placing a label at the box: the offset of the box's
     *         centre from the centre of the node bounds
     */
    public Object computeLabelPosition(Box label, Bounds nodeBounds) {
        java.awt.geom.Rectangle2D r = label.getRect();
        // Example: a label centred at (60, 45) on node bounds at (20, 30) sized 40 by 20, whose
        // centre is (40, 40), gives the offset (20, 5).
        return new Point2D.Double(r.getCenterX() - (nodeBounds.getX() + nodeBounds.getWidth() / 2),
            r.getCenterY() - (nodeBounds.getY() + nodeBounds.getHeight() / 2));
    }
}
