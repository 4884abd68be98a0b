package app.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;

/**
 * The Swing component that shows a Graph: edges first, then nodes with their labels, scaled by
 * the zoom and moved so that the view offset (a world point) is at the upper left corner.
 */
public class GraphCanvas extends GraphView implements ViewInfo, HintSource {
    /** Below this zoom the labels are left out. */
    static final PaintThresholdKey PAINT_DETAIL_THRESHOLD = new PaintThresholdKey();
    /** The view a graphics paints for. */
    static final GraphicsContextKey GRAPHICS_CONTEXT = new GraphicsContextKey();

    private Graph graph;
    private double zoom = 1;
    private double viewX;
    private double viewY;
    private double paintDetailThreshold = 0.3;
    private final RenderingHints renderingHints = new RenderingHints(null);
    private BackgroundRenderer backgroundRenderer = new DefaultBackgroundRenderer(this);
    private boolean interactive = true;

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
    }

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        if (this.graph != null) {
            this.graph.removeView(this);
        }
        this.graph = graph;
        graph.registerView(this);
        repaint();
    }

    public double getZoom() {
        return zoom;
    }

    /** Sets the zoom factor and fires the property change "Zoom". */
    public void setZoom(double zoom) {
        double old = this.zoom;
        this.zoom = zoom;
        firePropertyChange("Zoom", old, zoom);
        repaint();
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
        return viewX + x / zoom;
    }

    public double toWorldY(int y) {
        return viewY + y / zoom;
    }

    public int toViewX(double x) {
        return (int) Math.round((x - viewX) * zoom);
    }

    public int toViewY(double y) {
        return (int) Math.round((y - viewY) * zoom);
    }

    public double getPaintDetailThreshold() {
        return paintDetailThreshold;
    }

    public void setPaintDetailThreshold(double threshold) {
        this.paintDetailThreshold = threshold;
    }

    /** The bounds of all nodes, edges and labels, or null for an empty graph. */
    public Rectangle2D getWorldBounds() {
        Rectangle2D box = null;
        for (EdgeCursor c = graph.nodes(); c.isValid(); c.next()) {
            Rectangle2D r = graph.getLayoutNode(c.current()).getBoundingBox();
            if (box == null) box = r; else box.add(r);
        }
        for (EdgeCursor2 c = graph.edges(); c.isValid(); c.next()) {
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
        int w = getWidth() > 0 ? getWidth() : getPreferredSize().width;
        int h = getHeight() > 0 ? getHeight() : getPreferredSize().height;
        double margin = 20;
        double z = Math.min(1, Math.min((w - 2 * margin) / Math.max(1, box.getWidth()),
                (h - 2 * margin) / Math.max(1, box.getHeight())));
        if (z <= 0) {
            z = 1;
        }
        setZoom(z);
        setViewOffset(box.getCenterX() - w / 2.0 / z, box.getCenterY() - h / 2.0 / z);
    }

    /** The world rectangle shown: the view origin and the component size at the zoom. */
    public Rectangle2D getViewport() {
        return new Rectangle2D.Double(viewX, viewY, getWidth() / zoom, getHeight() / zoom);
    }

    /** Shows the world rectangle at the current zoom: moves the view origin and sizes the component. */
    public void setViewport(Rectangle2D viewport) {
        setViewOffset(viewport.getX(), viewport.getY());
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

    /** Whether the view takes user input; a view made for an export does not. */
    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void updateView() {
        repaint();
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        if (isOpaque() && backgroundRenderer != null) {
            backgroundRenderer.paint(g2, 0, 0, getWidth(), getHeight());
        }
        g2.addRenderingHints(renderingHints);
        g2.transform(getWorldTransform());
        paintGraph(g2);
        g2.dispose();
    }

    /** The transform from world to view coordinates. */
    public AffineTransform getWorldTransform() {
        AffineTransform tx = AffineTransform.getScaleInstance(zoom, zoom);
        tx.translate(-viewX, -viewY);
        return tx;
    }

    /** Paints the graph in world coordinates: the edges, then the nodes. */
    public void paintGraph(Graphics2D g) {
        g.setRenderingHint(PAINT_DETAIL_THRESHOLD, paintDetailThreshold);
        g.setRenderingHint(GRAPHICS_CONTEXT, new GraphicsContextValue(this));
        g.setRenderingHint(ObjectHintKey.INSTANCE, ObjectHintKey.create(graph, this));
        boolean details = zoom >= paintDetailThreshold;
        for (EdgeCursor2 c = graph.edges(); c.isValid(); c.next()) {
            Edge2 edge = graph.edgeOf(c.current());
            if (details) {
                edge.paint(g);
            } else {
                edge.getPainter().paint(edge, g);
            }
        }
        for (EdgeCursor c = graph.nodes(); c.isValid(); c.next()) {
            LayoutNode node = graph.getLayoutNode(c.current());
            if (details) {
                node.paint(g);
            } else {
                node.getPainter().paintBack(node, g);
            }
        }
    }
}
