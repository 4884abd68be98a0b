package app.table;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeList;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves a node by a left drag started on it. While dragging, the view shows the guide through the
 * drag origin, the connector from the origin to the pointer with a mark at each end, and over a
 * group node the group-drop hint; a release over a group node puts the node into that group.
 */
public class DragMode extends InputMode {
    private Edge node;
    private DragContext context;
    private final List<BoundedPainter> shown = new ArrayList<>();

    public void mousePressedLeft(double x, double y) {
        node = lastHit instanceof Edge ? (Edge) lastHit : null;
        if (node != null) {
            LayoutNode r = graph().getLayoutNode(node);
            context = new DragContext(new Point(r.getCenterX(), r.getCenterY()));
            graph().unselectAll();
            graph().setSelected(node, true);
        }
    }

    public void mouseDraggedLeft(double x, double y) {
        if (node == null) {
            return;
        }
        clear();
        graph().getLayoutNode(node).setCenter(x, y);
        viewport.setDropPoint(x, y);
        Point origin = context.getOrigin();
        ConnectorPainter connector = new ConnectorPainter(origin.x, origin.y, x, y);
        connector.addPoint(origin);
        connector.addPoint(new Point(x, y));
        show(new DragLinePainter(context, new Point(x, y)));
        show(connector);
        show(new GroupingDropPainter(viewport));
    }

    public void mouseReleasedLeft(double x, double y) {
        if (node != null) {
            clear();
            Object group = viewport.getGroupingDropTarget(x, y);
            if (group != null) {
                graph().getAdapter().moveToGroup(new EdgeList(node), (Edge) group);
            }
            node = null;
        }
    }

    private void show(BoundedPainter painter) {
        shown.add(painter);
        viewport.addDrawable(painter);
    }

    private void clear() {
        for (BoundedPainter painter : shown) {
            viewport.removeDrawable(painter);
        }
        shown.clear();
    }
}
