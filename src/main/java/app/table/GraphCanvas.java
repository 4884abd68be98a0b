/*
 * Shows a Graph in a Swing component with a zoom and a view origin: world point p maps to view
 * pixel (p − origin) × zoom, and the conversion methods, the paint transform and the pixel-based
 * moveTo all follow that rule. Painting copies the Graphics, fills the background, applies the
 * world transform, paints group nodes, edges and then the other nodes, and finishes with the
 * overlays. pick walks the same items in reverse order so the topmost comes first. A transparent
 * view component on top takes the mouse: left clicks select through pick, and label editing puts a
 * text area on that component until finishEdit ends the edit.
 */
package app.table;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;

/**
 * The Swing component that shows a Graph: group nodes, edges, then the other nodes with their
 * labels, scaled by the zoom and moved so that the view offset (a world point) is at the upper left corner.
 */
public class GraphCanvas extends GraphView implements ViewInfo, HintSource {
    /** Below this zoom the labels are left out. */
    static final PaintThresholdKey PAINT_DETAIL_THRESHOLD = new PaintThresholdKey();
    /** The view a graphics paints for. */
    static final GraphicsContextKey GRAPHICS_CONTEXT = new GraphicsContextKey();

    /**
     * The shown graph; setGraph registers this view with it and unregisters the view from the
     * previous one.
     */
    private Graph graph;
    private final ViewComponent viewComponent = new ViewComponent();
    /**
     * editor, editedLabel and editListener are set together by startEdit and cleared together by
     * finishEdit; a non-null editor means an edit is running.
     */
    private JTextArea editor;
    private Label editedLabel;
    private PropertyChangeListener editListener;
    /**
     * Pixels per world unit; it is kept within minZoom and maxZoom, which default to 0 and
     * unbounded.
     */
    private double zoom = 1;
    private double minZoom;
    private double maxZoom = Double.POSITIVE_INFINITY;
    /**
     * The world point at the upper left corner, in world units rather than pixels.
     */
    private double viewX;
    private double viewY;
    /**
     * Zoom below which painting takes the low-detail path; painters also receive it as a rendering
     * hint.
     */
    private double paintDetailThreshold = 0.3;
    private final RenderingHints renderingHints = new RenderingHints(null);
    private BackgroundRenderer backgroundRenderer = new DefaultBackgroundRenderer(this);
    private boolean interactive = true;
    private HyperlinkListener linkListener;
    /**
     * Overlays are painted in list order after the graph, so a later one covers an earlier one.
     */
    private final java.util.List<BoundedPainter> drawables = new java.util.ArrayList<>();

    /**
     * An empty Graph is created so the view never starts without one.
     */
    public GraphCanvas() {
        this(new Graph());
    }

    public GraphCanvas(Graph graph) {
        setGraph(graph);
        setBackground(Color.WHITE);
        setOpaque(true);
        setPreferredSize(new Dimension(640, 480));
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        ViewComponent.addTo(this, viewComponent);
        putClientProperty("Overview.AllowZooming", Boolean.TRUE);
        // The click listener goes on the view component rather than the canvas, because that
        // component takes the mouse input.
        viewComponent.addMouseListener(new ClickHandler());
    }

    public Graph getGraph() {
        return graph;
    }

    /**
     * graph must not be null, since registerView is called on it; the old graph releases this view
     * first.
     */
    public void setGraph(Graph graph) {
        if (this.graph != null) {
            this.graph.removeView(this);
        }
        Graph old = this.graph;
        this.graph = graph;
        graph.registerView(this);
        firePropertyChange("Graph", old, graph);
        repaint();
    }

    public double getZoom() {
        return zoom;
    }

    /** Sets the zoom factor, held within the zoom limits, and fires the property change "Zoom". */
    public void setZoom(double zoom) {
        double old = this.zoom;
        // Example: with limits 0.5 and 2, setZoom(3) stores 2 and setZoom(0.1) stores 0.5; the
        // property change carries the clamped value.
        this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        firePropertyChange("Zoom", old, this.zoom);
        repaint();
    }

    /** The range every zoom change (tool bar, wheel, keys) is held in. */
    public void setZoomLimits(double min, double max) {
        minZoom = min;
        maxZoom = max;
        // Re-applies the current zoom so it moves into the new range at once, firing "Zoom" if it
        // changes.
        setZoom(zoom);
    }

    /** The world point shown at the upper left corner. */
    public Point2D getViewOrigin() {
        return new Point2D.Double(viewX, viewY);
    }

    public void setViewOffset(double x, double y) {
        this.viewX = x;
        this.viewY = y;
        repaint();
    }

    public double toWorldX(int x) {
        // Example: origin x 100 and zoom 2 turn pixel 50 into world 125, and toViewX(125) gives
        // back 50.
        return viewX + x / zoom;
    }

    public double toWorldY(int y) {
        return viewY + y / zoom;
    }

    public int toViewX(double x) {
        // Rounds to the nearest pixel, so converting to the view and back can be off by up to half
        // a pixel divided by the zoom.
        return (int) Math.round((x - viewX) * zoom);
    }

    public int toViewY(double y) {
        return (int) Math.round((y - viewY) * zoom);
    }

    /** The bounds of all nodes, edges and labels, or null for an empty graph. */
    public Rectangle2D getWorldBounds() {
        Rectangle2D box = null;
        for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
            Rectangle2D r = graph.getLayoutNode(c.current()).getBoundingBox();
            // The first box found is taken as is and later ones are added into it, giving the
            // union of all node boxes and edge bounds.
            if (box == null) box = r; else box.add(r);
        }
        for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
            Rectangle2D r = graph.edgeOf(c.current()).getBounds();
            if (box == null) box = r; else box.add(r);
        }
        return box;
    }

    /** Zooms (up to 1) and moves the view so the whole graph is seen, with a margin. */
    public void fitContent() {
        Rectangle2D box = getWorldBounds();
        if (box == null) {
            setViewOffset(0, 0);
            return;
        }
        // Before layout the width and height are 0, so the preferred size is used in their place.
        int w = getWidth() > 0 ? getWidth() : getPreferredSize().width;
        int h = getHeight() > 0 ? getHeight() : getPreferredSize().height;
        double margin = 20;
        // Example: a 640 by 480 view and a 1200 by 400 box give min(600/1200, 440/400) = 0.5,
        // under the cap of 1; Math.max(1, …) keeps a zero-size box from dividing by zero.
        double z = Math.min(1, Math.min((w - 2 * margin) / Math.max(1, box.getWidth()),
                (h - 2 * margin) / Math.max(1, box.getHeight())));
        // A view no larger than both margins yields a zero or negative factor, which falls back to
        // 1.
        if (z <= 0) {
            z = 1;
        }
        setZoom(z);
        // Reads the zoom back because setZoom may have clamped it, and the offset must use the
        // zoom actually in force.
        z = zoom;
        // Puts the box centre at the view centre: at zoom 0.5 and width 640 the origin x is
        // centreX − 640.
        setViewOffset(box.getCenterX() - w / 2.0 / z, box.getCenterY() - h / 2.0 / z);
    }

    /** The world rectangle shown: the view origin and the component size at the zoom. */
    public Rectangle2D getViewport() {
        // Example: a 640 pixel wide component at zoom 2 shows 320 world units.
        return new Rectangle2D.Double(viewX, viewY, getWidth() / zoom, getHeight() / zoom);
    }

    /** Shows the world rectangle at the current zoom: moves the view origin and sizes the component. */
    public void setViewport(Rectangle2D viewport) {
        setViewOffset(viewport.getX(), viewport.getY());
        // The reverse of getViewport: the world size times the zoom, rounded up so the whole
        // rectangle fits.
        setSize((int) Math.ceil(viewport.getWidth() * zoom), (int) Math.ceil(viewport.getHeight() * zoom));
    }

    /** The hints painting starts with (antialiasing on); changes to the returned object count. */
    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    public BackgroundRenderer getBackgroundRenderer() {
        return backgroundRenderer;
    }

    public void setBackgroundRenderer(BackgroundRenderer renderer) {
        this.backgroundRenderer = renderer;
        repaint();
    }

    /** Whether the view takes user input (clicks); a view made for an export does not. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void updateView() {
        repaint();
    }

    protected void paintComponent(Graphics g) {
        // Works on a copy so the hints and transform set here don't leak to the caller's Graphics;
        // the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        if (isOpaque() && backgroundRenderer != null) {
            // The background is painted before the transform, in view pixels over the whole
            // component.
            backgroundRenderer.paint(g2, 0, 0, getWidth(), getHeight());
        }
        g2.addRenderingHints(renderingHints);
        g2.transform(getWorldTransform());
        paintGraph(g2);
        g2.setColor(Color.BLACK);
        // Overlays are painted in world coordinates after the graph, starting in black.
        for (BoundedPainter d : drawables) {
            d.paint(g2);
        }
        g2.dispose();
    }

    /** Adds an overlay, painted over the graph in world coordinates. */
    public void addDrawable(BoundedPainter drawable) {
        drawables.add(drawable);
        repaint();
    }

    public void removeDrawable(BoundedPainter drawable) {
        drawables.remove(drawable);
        repaint();
    }

    /** The transform from world to view coordinates. */
    public AffineTransform getWorldTransform() {
        // Scale and then translate, so a point p ends at (p − origin) × zoom, the same as toViewX
        // without rounding.
        AffineTransform tx = AffineTransform.getScaleInstance(zoom, zoom);
        tx.translate(-viewX, -viewY);
        return tx;
    }

    /**
     * Paints the graph in world coordinates: the group nodes (outer groups first), so that the
     * edges between their members show, then the edges, then the other nodes.
     */
    public void paintGraph(Graphics2D g) {
        // These hints let painters read the detail threshold, this view and the graph while they
        // paint.
        g.setRenderingHint(PAINT_DETAIL_THRESHOLD, paintDetailThreshold);
        g.setRenderingHint(GRAPHICS_CONTEXT, new GraphicsContextValue(this));
        g.setRenderingHint(ObjectHintKey.INSTANCE, ObjectHintKey.create(graph, this));
        // At or above the threshold nodes and edges are painted in full; below it edges go
        // straight to their painter and nodes paint only their back.
        boolean details = zoom >= paintDetailThreshold;
        app.tree.model.GraphAdapter hierarchy = graph.getAdapter();
        for (NodeCursor c = groupNodes(hierarchy).nodes(); c.isValid(); c.next()) {
            paintNode(g, c.current(), details);
        }
        for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
            LayoutEdge edge = graph.edgeOf(c.current());
            if (details) {
                edge.paint(g);
            } else {
                edge.getPainter().paint(edge, g);
            }
        }
        for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
            // Group nodes were painted first, so they are skipped here; with no hierarchy every
            // node is painted in this loop.
            if (hierarchy == null || !hierarchy.isGroupNode(c.current())) {
                paintNode(g, c.current(), details);
            }
        }
    }

    private void paintNode(Graphics2D g, Node n, boolean details) {
        LayoutNode node = graph.getLayoutNode(n);
        if (details) {
            node.paint(g);
        } else {
            node.getPainter().paintBack(node, g);
        }
    }

    /** The group nodes in the order they are painted, before the edges: outer groups first. */
    private app.graph.NodeList groupNodes(app.tree.model.GraphAdapter hierarchy) {
        // Without a hierarchy there are no group nodes, and an empty list keeps the callers' loops
        // uniform.
        if (hierarchy == null) {
            return new app.graph.NodeList();
        }
        app.graph.NodeList groups = hierarchy.getGroupNodes(graph, true);
        // Sorts by hierarchy path length, shorter first, so a group is painted before the groups
        // nested in it and they show on top.
        groups.sort(java.util.Comparator.comparingInt(n -> hierarchy.getPath((Node) n).length));
        return groups;
    }

    // ---- input

    /** The transparent surface that takes the mouse input. */
    public ViewComponent getViewComponent() {
        return viewComponent;
    }

    /** The tooltip is shown over the view component, which takes the mouse. */
    public void setToolTipText(String text) {
        viewComponent.setToolTipText(text);
    }

    public String getToolTipText() {
        return viewComponent.getToolTipText();
    }

    /** The x of the view's upper left corner in zoomed pixels. */
    public int getViewX() {
        // The origin in zoomed pixels: origin x 50 at zoom 2 gives 100, and moveTo(100, …) at zoom
        // 2 gives back 50.
        return (int) Math.round(viewX * zoom);
    }

    public int getViewY() {
        return (int) Math.round(viewY * zoom);
    }

    /** Moves the view's upper left corner to the zoomed pixel position. */
    public void moveTo(int x, int y) {
        setViewOffset(x / zoom, y / zoom);
    }

    public Cursor getViewCursor() {
        return viewComponent.getCursor();
    }

    public void setViewCursor(Cursor cursor) {
        viewComponent.setCursor(cursor);
    }

    /**
     * The items at the world point: nodes (flag 1, topmost first), edges (2), node labels (16),
     * edge labels (32) and ports (64); only the first one when firstOnly.
     */
    public HitItems pick(double x, double y, int flags, boolean firstOnly) {
        HitItems hits = new HitItems();
        app.tree.model.GraphAdapter hierarchy = graph.getAdapter();
        java.util.List<Node> nodes = new java.util.ArrayList<>();
        java.util.List<Node> groups = new java.util.ArrayList<>();
        for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
            // Inserting at index 0 reverses the cursor order, so the node painted last, which lies
            // on top, is tested first.
            nodes.add(0, c.current());
        }
        for (NodeCursor c = groupNodes(hierarchy).nodes(); c.isValid(); c.next()) {
            // The same for groups: inner groups, painted after the outer ones, are tested first.
            groups.add(0, c.current());
        }
        // in the reverse of the painting order: the other nodes, the edges, the group nodes
        if ((flags & 1) != 0) {
            for (Node n : nodes) {
                // Group nodes are left out here and tested after the edges, matching a painting
                // order in which edges cover groups.
                if ((hierarchy == null || !hierarchy.isGroupNode(n)) && graph.getLayoutNode(n).contains(x, y)) {
                    hits.add(n);
                }
            }
        }
        if ((flags & 2) != 0) {
            for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
                if (graph.edgeOf(c.current()).contains(x, y)) hits.add(c.current());
            }
        }
        if ((flags & 1) != 0) {
            for (Node n : groups) {
                if (graph.getLayoutNode(n).contains(x, y)) hits.add(n);
            }
        }
        if ((flags & 16) != 0) {
            for (Node n : nodes) {
                LayoutNode r = graph.getLayoutNode(n);
                for (int i = 0; i < r.labelCount(); i++) {
                    if (r.labelAt(i).isVisible() && r.labelAt(i).contains(x, y)) hits.add(r.labelAt(i));
                }
            }
        }
        if ((flags & 32) != 0) {
            for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
                LayoutEdge r = graph.edgeOf(c.current());
                for (int i = 0; i < r.labelCount(); i++) {
                    if (r.labelAt(i).isVisible() && r.labelAt(i).contains(x, y)) hits.add(r.labelAt(i));
                }
            }
        }
        if ((flags & 64) != 0) {
            for (Node n : nodes) {
                LayoutNode r = graph.getLayoutNode(n);
                for (int i = 0; i < r.portCount(); i++) {
                    NodePort p = r.getPort(i);
                    // A port is hit within 3 world units on each axis, a square around its point.
                    if (Math.abs(p.getX() - x) <= 3 && Math.abs(p.getY() - y) <= 3) hits.add(p);
                }
            }
        }
        // All hits are collected before only the first is kept; with flags 1 | 16 a node comes
        // before a label lying on it, because labels are added later.
        if (firstOnly && hits.size() > 1) {
            HitItems first = new HitItems();
            first.add(hits.first());
            return first;
        }
        return hits;
    }

    /** Hears of clicks on the links in HTML labels. */
    public void setHyperlinkListener(HyperlinkListener listener) {
        linkListener = listener;
    }

    /** A click selects the node, edge or label under the mouse; on a link it goes to the link listener. */
    private class ClickHandler extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // A view set to non-interactive ignores clicks, and only the left button selects.
            if (!interactive || !SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            double x = toWorldX(e.getX());
            double y = toWorldY(e.getY());
            // Labels are asked for first because a combined pick would put nodes and edges before
            // the labels lying on them.
            Object hit = pick(x, y, 16 | 32, true).first();
            if (hit == null) {
                hit = pick(x, y, 1 | 2, true).first();
            }
            // A link in an HTML label is dispatched, and the click still goes on to select that
            // label.
            if (hit instanceof Label && linkListener != null && ((Label) hit).getPainter() instanceof HtmlLabelRenderer) {
                ((HtmlLabelRenderer) ((Label) hit).getPainter()).dispatchHyperlink((Label) hit, new MouseInfo(e, x, y),
                        linkListener);
            }
            // Everything is unselected first, so a click on empty space clears the selection and a
            // hit leaves only that item selected.
            graph.unselectAll();
            if (hit instanceof Node) {
                graph.setSelected((Node) hit, true);
            } else if (hit instanceof Edge) {
                graph.setSelected((Edge) hit, true);
            } else if (hit instanceof Label) {
                graph.setSelected((Label) hit, true);
            }
            repaint();
        }
    }

    // ---- label editing

    /**
     * Starts editing the label's text in a text area at the world point; on commit the listener is
     * told the new text (a property change of "text" with the label as source).
     */
    public void startEdit(Label label, double x, double y, PropertyChangeListener listener,
            boolean singleLine, boolean selectAll) {
        // A running edit is ended without commit, so its listener hears nothing.
        if (editor != null) {
            finishEdit(false);
        }
        editedLabel = label;
        editListener = listener;
        editor = new JTextArea(label.getText());
        Font font = label.getFont();
        // The font is scaled by the zoom so the edited text matches the size of the painted label.
        editor.setFont(font.deriveFont((float) (font.getSize2D() * zoom)));
        editor.addKeyListener(new SubmitKeyAdapter(viewComponent, singleLine, editor));
        java.awt.Dimension size = editor.getPreferredSize();
        // Places the area at the world point's pixel position, at least as large as the zoomed
        // label and 20 pixels wider than its text needs.
        editor.setBounds(toViewX(x), toViewY(y), Math.max(size.width + 20, (int) (label.getWidth() * zoom)),
                Math.max(size.height, (int) (label.getHeight() * zoom)));
        if (selectAll) {
            editor.selectAll();
        }
        viewComponent.add(editor);
        viewComponent.revalidate();
        viewComponent.repaint();
        editor.requestFocusInWindow();
    }

    /** Ends the running edit; with commit the new text goes to the listener. */
    public void finishEdit(boolean commit) {
        if (editor == null) {
            return;
        }
        JTextArea area = editor;
        Label label = editedLabel;
        PropertyChangeListener listener = editListener;
        // The fields are cleared before the listener is called, so a listener that starts a new
        // edit or calls finishEdit finds no edit running.
        editor = null;
        editedLabel = null;
        editListener = null;
        viewComponent.remove(area);
        viewComponent.repaint();
        // Nothing is reported on cancel, without a listener, or when the text is unchanged; the
        // label's text is not set here, because the listener gets the old and new text and applies
        // it.
        if (commit && listener != null && !area.getText().equals(label.getText())) {
            listener.propertyChange(new PropertyChangeEvent(label, "text", label.getText(), area.getText()));
        }
        repaint();
    }
}
