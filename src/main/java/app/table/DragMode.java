/*
 * The press picks the gesture: a resize when it lands on the lower right handle of a selected
 * node, otherwise a move of the node last hit. The first drag event records the undo state. Every
 * drag event then puts each moved node and bend at its press position plus the pointer's total
 * displacement, and rebuilds the overlay painters. Release removes the overlays, regroups the node
 * and grows the groups around it. The emptiness of shown marks that no drag event has happened
 * since the press.
 */
package app.table;

import app.geom.Insets;
import app.geom.Point;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.NodeList;
import app.layout.GroupNode;
import app.tree.model.GraphAdapter;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves a node, with the members of a group node and the bends of the edges between moved nodes,
 * by a left drag started on it: by the pointer's displacement, as one undo step. While dragging,
 * the view shows the guide through the drag origin, the connector from the origin with a mark at
 * each end and an arrowhead at the pointer, and over a group node the group-drop hint; a release
 * over a group node puts the node into that group, and the auto-resizing groups around the node
 * grow to hold their members. A drag started inside the lower right handle of a selected node
 * resizes it and shows the resize guides along its right and bottom sides; undo gives the node
 * back its size.
 */
public class DragMode extends InputMode {
    /**
     * The dragged or resized node. It is null when the press hit no node, and then drag and
     * release do nothing.
     */
    private Node node;
    private boolean resize;
    private DragContext context;
    /** The moved nodes (the node, then its members) and their locations at the press. */
    private final List<Node> moved = new ArrayList<>();
    /**
     * Kept in the same order as moved: starts.get(i) is where moved.get(i) stood at the press.
     */
    private final List<Point> starts = new ArrayList<>();
    /** The bends of the edges between moved nodes, each with its location at the first drag. */
    private final List<Point2D.Double[]> bends = new ArrayList<>();
    /**
     * The pointer position at the press; each drag measures its displacement from here.
     */
    private Point press;
    private final List<BoundedPainter> shown = new ArrayList<>();

    public void mousePressedLeft(double x, double y) {
        node = null;
        for (NodeCursor c = graph().selectedNodes(); c.isValid(); c.next()) {
            LayoutNode r = graph().getLayoutNode(c.current());
            // Only presses within 4 units of the right and bottom edges count. A node at x 0 of
            // width 100 takes a press at x 97 (100 - 97 = 3) but not one at x 90. Among several
            // such selected nodes, the last one found wins.
            if (r.contains(x, y) && r.getX() + r.getWidth() - x <= 4 && r.getY() + r.getHeight() - y <= 4) {
                node = c.current();
            }
        }
        resize = node != null;
        if (!resize && lastHit instanceof Node) {
            node = (Node) lastHit;
            LayoutNode r = graph().getLayoutNode(node);
            context = new DragContext(new Point(r.getCenterX(), r.getCenterY()));
            press = new Point(x, y);
            moved.clear();
            starts.clear();
            bends.clear();
            add(node);
            graph().unselectAll();
            graph().setSelected(node, true);
        }
    }

    public void mouseDraggedLeft(final double x, final double y) {
        if (node == null) {
            return;
        }
        // clear empties shown and this method refills it on every drag, so shown is empty only on
        // the first drag event after a press.
        boolean first = shown.isEmpty();
        clear();
        LayoutNode r = graph().getLayoutNode(node);
        if (resize) {
            // Added once, before the first size change, so undo restores the size the node had at
            // the press.
            if (first && graph().getHistory() != null) {
                graph().getHistory().add(new SizeRestoreAction(graph().getHistory(), r));
            }
            // Math.max keeps each side at least 1 when the pointer passes the node's upper left
            // corner: a pointer at x 40 on a node at x 50 gives width 1.
            r.setSize(Math.max(1, x - r.getX()), Math.max(1, y - r.getY()));
            show(new ResizeGuide((byte) 1, new Point(x, y), r.getY(), y));
            show(new ResizeGuide((byte) 0, new Point(x, y), r.getX(), x));
            return;
        }
        if (first) {
            // the first drag event: record the moved nodes and every group, which may grow
            NodeList saved = new NodeList();
            GraphAdapter groups = graph().getAdapter();
            for (NodeCursor c = graph().nodes(); c.isValid(); c.next()) {
                if (moved.contains(c.current()) || groups != null && groups.isGroupNode(c.current())) {
                    saved.add(c.current());
                }
            }
            app.base.EdgeList inner = new app.base.EdgeList();
            for (EdgeCursor c = graph().edges(); c.isValid(); c.next()) {
                // Only edges with both ends moved carry their bends along. b[0] is the live bend
                // and b[1] a copy of where it started.
                if (moved.contains(c.current().getSource()) && moved.contains(c.current().getTarget())) {
                    inner.add(c.current());
                    for (Point2D.Double b : graph().edgeOf(c.current()).bends) {
                        bends.add(new Point2D.Double[] {b, new Point2D.Double(b.x, b.y)});
                    }
                }
            }
            // Created before anything moves, so the recorded state is the layout at the press.
            record(new StateRestoreAction(graph(), saved.nodes(), inner.edges()), groups);
        }
        // Positions are absolute, start plus total displacement, so no error builds up: start (10,
        // 10), press (100, 100) and pointer (130, 90) give (40, 0).
        for (int i = 0; i < moved.size(); i++) {
            Point p = starts.get(i);
            graph().getLayoutNode(moved.get(i)).setLocation(p.x + x - press.x, p.y + y - press.y);
        }
        for (Point2D.Double[] b : bends) {
            b[0].setLocation(b[1].x + x - press.x, b[1].y + y - press.y);
        }
        viewport.setDropPoint(x, y);
        final Point origin = context.getOrigin();
        ConnectorPainter connector = new ConnectorPainter(origin.x, origin.y, x, y);
        connector.addPoint(origin);
        connector.addPoint(new Point(x, y));
        final CurvedArrowPainter arrow = new CurvedArrowPainter();
        show(new DragLinePainter(context, new Point(x, y)));
        show(connector);
        // The arrowhead is drawn at the pointer and turned by atan2 to the direction from the
        // origin: origin (0, 0) and pointer (10, 10) give 45 degrees. The transform is restored
        // afterwards.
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
            // The drop target is looked up only in move mode and only after at least one drag
            // event.
            Object group = resize || shown.isEmpty() ? null : viewport.getGroupingDropTarget(x, y);
            clear();
            // A group among the moved nodes is the node itself or one of its members, so it is
            // refused as a target.
            if (group != null && !moved.contains(group)) {
                graph().getAdapter().moveToGroup(new NodeList(node), (Node) group);
            }
            if (!resize && graph().getAdapter() != null) {
                grow(graph().getAdapter(), node);
            }
            node = null;
        }
    }

    /** Records the move as one step: the saved bounds, and the group the node lies in. */
    private void record(final StateRestoreAction state, final GraphAdapter groups) {
        final Node n = node;
        // The parent is taken at the first drag, before release can regroup the node. swap then
        // toggles between that parent and the one found at undo or redo time. For a node moved
        // from A into B, undo puts it back in A and keeps B for redo.
        final Node[] parent = {groups == null ? null : groups.parentOf(n)};
        if (graph().getHistory() != null) {
            graph().getHistory().add(new UndoRedoListener() {
                public void undo() {
                    state.undo();
                    swap();
                }

                public void redo() {
                    state.redo();
                    swap();
                }

                private void swap() {
                    if (groups != null && groups.parentOf(n) != parent[0]) {
                        Node now = groups.parentOf(n);
                        groups.moveToGroup(new NodeList(n), parent[0]);
                        parent[0] = now;
                    }
                }
            });
        }
    }

    /** Adds the node and, when it is a group node, its members to the moved nodes. */
    private void add(Node n) {
        // The recursion also reaches members of nested groups, and each member is appended with
        // its start so both lists stay aligned.
        moved.add(n);
        LayoutNode r = graph().getLayoutNode(n);
        starts.add(new Point(r.getX(), r.getY()));
        GraphAdapter groups = graph().getAdapter();
        for (NodeCursor c = groups == null ? null : groups.cursorOf(n); c != null && c.isValid(); c.next()) {
            add(c.current());
        }
    }

    /** Grows the auto-resizing groups around the node, innermost first, to hold their members. */
    private void grow(GraphAdapter groups, Node n) {
        // Walks outward through the parents, so an inner group's new size counts when its parent
        // grows. Bounds only widen: for group (0, 0, 100, 100) with right inset 5, a member at x
        // 90 of width 20 gives x1 = max(100, 115), so the width becomes 115.
        for (Node g = groups.parentOf(n); g != null; g = groups.parentOf(g)) {
            LayoutNode r = graph().getLayoutNode(g);
            if (!(r instanceof GroupNode) || !((GroupNode) r).isAutoResize()) {
                continue;
            }
            Insets in = ((GroupNode) r).getMinimalInsets() == null ? new Insets(0, 0, 0, 0) : ((GroupNode) r).getMinimalInsets();
            double x0 = r.getX(), y0 = r.getY(), x1 = x0 + r.getWidth(), y1 = y0 + r.getHeight();
            for (NodeCursor c = groups.cursorOf(g); c.isValid(); c.next()) {
                LayoutNode m = graph().getLayoutNode(c.current());
                x0 = Math.min(x0, m.getX() - in.left);
                y0 = Math.min(y0, m.getY() - in.top);
                x1 = Math.max(x1, m.getX() + m.getWidth() + in.right);
                y1 = Math.max(y1, m.getY() + m.getHeight() + in.bottom);
            }
            r.setLocation(x0, y0);
            r.setSize(x1 - x0, y1 - y0);
            WeakPropertyListener.nodeChanged(graph(), g);
        }
    }

    /**
     * show and clear keep shown and the viewport's drawables in step.
     */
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
