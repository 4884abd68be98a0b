/*
 * Holds the geometry and look of one graph node and paints it. The bounds rectangle is final and
 * changed in place, so anything holding it through getBoundsRect sees every move. Position setters
 * change only x and y, while setSize also marks the labels dirty. Labels and ports added here get
 * this realizer as their owner, and they use it to place themselves relative to the node centre.
 * Painting is handed to the painter in a fixed order.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import app.geom.BoundsRect;
import app.graph.Node;

/**
 * The realizer of a node in a displayed Graph: its bounds, colours, stroke, labels and ports. It
 * paints itself through its NodePainter: the back (shape), then the labels, then the front.
 */
public class LayoutNode {
    // Opaque switches read by many files; nothing sets them.
    public static boolean flag;
    public static boolean strictMode;
    public static boolean assertMode;
    public static boolean enabled;
    public static boolean legacyMode;

    /** Live bounds, shared with the graph's layout view (Graph.getBounds). */
    final BoundsRect bounds = new BoundsRect(0, 0, 30, 30);
    Color fillColor = new Color(0xFF, 0xCC, 0x00);
    /** The second fill colour (a gradient's end), or null. */
    Color fill2;
    Color lineColor = Color.BLACK;
    Color textColor = Color.BLACK;
    Strokes strokes = Strokes.DEFAULT;
    /**
     * The default instance is used by every realizer until setPainter is called; the copy
     * constructor takes over the other realizer's painter reference.
     */
    NodePainter painter = DefaultNodePainter.INSTANCE;
    final List<NodeLabel> labels = new ArrayList<>();
    final List<NodePort> ports = new ArrayList<>();
    boolean selected;
    boolean marked;
    Graph owner;
    Node node;

    public LayoutNode() {
    }

    /** A copy of the other realizer's geometry, colours, stroke and painter (labels are copied too). */
    public LayoutNode(LayoutNode other) {
        // Copies the other rectangle's values into this realizer's own rectangle, so the two never
        // share geometry.
        bounds.setRect(other.bounds);
        fillColor = other.fillColor;
        fill2 = other.fill2;
        lineColor = other.lineColor;
        textColor = other.textColor;
        strokes = other.strokes;
        painter = other.painter;
        // Each label is rebuilt from its text, font, text colour, alignment and auto-size policy
        // only, and addLabel makes this realizer its owner. Ports, the selection state and the
        // node binding are not copied.
        for (NodeLabel l : other.labels) {
            NodeLabel copy = new NodeLabel(l.text);
            copy.font = l.font;
            copy.textColor = l.textColor;
            copy.alignment = l.alignment;
            copy.autoSizePolicy = l.autoSizePolicy;
            addLabel(copy);
        }
    }

    /** The graph node, or null while the realizer is not bound. */
    public Node getNode() {
        return node;
    }

    /** The graph this realizer's node is in, or null. */
    public Graph getOwner() {
        return owner;
    }

    public double getX() {
        return bounds.x;
    }

    public double getY() {
        return bounds.y;
    }

    public double getWidth() {
        return bounds.width;
    }

    public double getHeight() {
        return bounds.height;
    }

    public double getCenterX() {
        return bounds.x + bounds.width / 2;
    }

    public double getCenterY() {
        return bounds.y + bounds.height / 2;
    }

    public void setLocation(double x, double y) {
        // Only the corner moves; the size stays the same and the labels are not marked dirty.
        bounds.x = x;
        bounds.y = y;
    }

    public void setCenter(double x, double y) {
        // Converts a centre to a corner using the current size: a centre of (50, 40) on a 30 by 30
        // node puts the corner at (35, 25).
        setLocation(x - bounds.width / 2, y - bounds.height / 2);
    }

    public void setSize(double width, double height) {
        bounds.width = width;
        bounds.height = height;
        // Every label is flagged dirty after a resize; setLocation and setCenter do not do this.
        for (NodeLabel l : labels) {
            l.dirty = true;
        }
    }

    public BoundsRect getBoundsRect() {
        return bounds;
    }

    /** The node's bounds joined with its labels' bounds. */
    public Rectangle2D getBoundingBox() {
        // Starts from a new copy so the join never grows the live bounds; only visible labels
        // widen the box.
        Rectangle2D r = new Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
        for (NodeLabel l : labels) {
            if (l.visible) {
                r.add(l.getBoundsRect());
            }
        }
        return r;
    }

    /** The key nodes are sorted by (their x position). */
    public double sortKey() {
        return bounds.x;
    }

    public int labelCount() {
        return labels.size();
    }

    public NodeLabel labelAt(int i) {
        return labels.get(i);
    }

    public NodeLabel firstLabel() {
        // Returns null when the node has no labels, where labelAt(0) would throw.
        return labels.isEmpty() ? null : labels.get(0);
    }

    public void addLabel(NodeLabel label) {
        // The owner is set before the label joins the list, so from then on its centre is worked
        // out from this node.
        label.setLayoutNode(this);
        labels.add(label);
    }

    public void removeLabel(Label label) {
        // The owner is cleared only if the label was in this list, so a label of another node
        // keeps its owner; the cast cannot fail, because the list holds only NodeLabels.
        if (labels.remove(label)) {
            ((NodeLabel) label).setLayoutNode(null);
        }
    }

    /** Adds a new label with the text and returns it. */
    public NodeLabel addLabel(String text) {
        NodeLabel label = new NodeLabel(text);
        addLabel(label);
        return label;
    }

    public int portCount() {
        return ports.size();
    }

    public NodePort getPort(int i) {
        return ports.get(i);
    }

    public void addPort(NodePort port) {
        // Setting the owner makes the port's coordinates relative to this node's centre.
        port.owner = this;
        ports.add(port);
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color color) {
        this.fillColor = color;
    }

    public Color getFill2() {
        return fill2;
    }

    public void setFill2(Color color) {
        this.fill2 = color;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color color) {
        this.lineColor = color;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color color) {
        this.textColor = color;
    }

    public Strokes getStrokes() {
        return strokes;
    }

    public void setStrokes(Strokes strokes) {
        this.strokes = strokes;
    }

    public NodePainter getPainter() {
        return painter;
    }

    public void setPainter(NodePainter painter) {
        this.painter = painter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFlag() {
        return marked;
    }

    public void setFlag(boolean value) {
        this.marked = value;
    }

    /** Paints the node: its back, its visible labels, its front, then the ports that have a style. */
    public void paint(Graphics2D g) {
        // The labels are painted between the back and the front, so the front layer can draw over
        // them; the ports come last and lie on top.
        painter.paintBack(this, g);
        for (NodeLabel l : labels) {
            l.paint(g);
        }
        painter.paintFront(this, g);
        for (NodePort port : ports) {
            // A port without a style is skipped and so does not appear at all.
            if (port.style != null) {
                port.style.paintPort(port, g);
            }
        }
    }

    public boolean contains(double x, double y) {
        // Tests only the node's own bounds, not its labels.
        return bounds.contains(x, y);
    }

    /**
     * Whether the node's bounds meet the rectangle; if so and hit is given, it is set to the node
     * centre.
     */
    public boolean intersects(double x, double y, double w, double h, Point2D hit) {
        // On a hit, the reported point is the node centre, not the intersection; when nothing is
        // hit, the point is left unchanged.
        boolean result = bounds.intersects(x, y, w, h);
        if (result && hit != null) {
            hit.setLocation(getCenterX(), getCenterY());
        }
        return result;
    }
}
