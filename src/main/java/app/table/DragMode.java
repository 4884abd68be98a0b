package app.table;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves a node by a left drag started on it. While dragging, the view shows the guide through the
 * drag origin, the connector from the origin with a mark at each end and an arrowhead at the
 * pointer, and over a group node the group-drop hint; a release over a group node puts the node
 * into that group. A drag started inside the lower right handle of a selected node resizes it and shows
 * the resize guides along its right and bottom sides; undo gives the node back its size.
 */
public class DragMode extends InputMode {
    private Edge node;
    private boolean resize;
    private DragContext context;
    private final List<BoundedPainter> shown = new ArrayList<>();

    public void mousePressedLeft(double x, double y) {
        node = null;
        for (EdgeCursor c = graph().selectedNodes(); c.isValid(); c.next()) {
            LayoutNode r = graph().getLayoutNode(c.current());
            if (r.contains(x, y) && r.getX() + r.getWidth() - x <= 4 && r.getY() + r.getHeight() - y <= 4) {
                node = c.current();
            }
        }
        resize = node != null;
        if (resize && graph().getHistory() != null) {
            graph().getHistory().add(new SizeRestoreAction(graph().getHistory(), graph().getLayoutNode(node)));
        }
        if (!resize && lastHit instanceof Edge) {
            node = (Edge) lastHit;
            LayoutNode r = graph().getLayoutNode(node);
            context = new DragContext(new Point(r.getCenterX(), r.getCenterY()));
            graph().unselectAll();
            graph().setSelected(node, true);
        }
    }

    public void mouseDraggedLeft(final double x, final double y) {
        if (node == null) {
            return;
        }
        clear();
        LayoutNode r = graph().getLayoutNode(node);
        if (resize) {
            r.setSize(Math.max(1, x - r.getX()), Math.max(1, y - r.getY()));
            show(new ResizeGuide((byte) 1, new Point(x, y), r.getY(), y));
            show(new ResizeGuide((byte) 0, new Point(x, y), r.getX(), x));
            return;
        }
        r.setCenter(x, y);
        viewport.setDropPoint(x, y);
        final Point origin = context.getOrigin();
        ConnectorPainter connector = new ConnectorPainter(origin.x, origin.y, x, y);
        connector.addPoint(origin);
        connector.addPoint(new Point(x, y));
        final CurvedArrowPainter arrow = new CurvedArrowPainter();
        show(new DragLinePainter(context, new Point(x, y)));
        show(connector);
        show(new BoundedPainter() {
            public void paint(Graphics2D g) {
                AffineTransform old = g.getTransform();
                g.translate(x, y);
                g.rotate(Math.atan2(y - origin.y, x - origin.x));
                arrow.paint(g);
                g.setTransform(old);
            }

            public Rectangle getBounds() {
                return null;
            }
        });
        show(new GroupingDropPainter(viewport));
    }

    public void mouseReleasedLeft(double x, double y) {
        if (node != null) {
            Object group = resize || shown.isEmpty() ? null : viewport.getGroupingDropTarget(x, y);
            clear();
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
