/*
 * Base class for graph views, holding the drop point a drag aims at and the helpers that find and
 * frame a group node to drop into. Configurations live in a static map weakly keyed by view, so a
 * view's entry goes once the view itself is collected. The static accessors read and write that
 * map and the drop point.
 */
package app.table;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * A Swing component that shows a Graph. A view can be bound to a named configuration of
 * ConfigRegistry.
 */
public abstract class GraphView extends JComponent {
    private static final Map<GraphView, Configuration> configurations = new WeakHashMap<>();

    public abstract Graph getGraph();

    private double dropX;
    private double dropY;

    /** Sets where a drag would drop what it carries (world coordinates). */
    public void setDropPoint(double x, double y) {
        dropX = x;
        dropY = y;
    }

    static double getDropX(GraphView view) {
        return view.dropX;
    }

    static double getDropY(GraphView view) {
        return view.dropY;
    }

    /** The topmost unselected group node at the point (the selection is what a drag carries), or null. */
    Object getGroupingDropTarget(double x, double y) {
        app.tree.model.GraphAdapter groups = getGraph().getAdapter();
        Object target = null;
        // The groups != null test in the loop condition means no node is checked when the graph
        // has no hierarchy, and the result stays null.
        for (app.graph.NodeCursor c = getGraph().nodes(); groups != null && c.isValid(); c.next()) {
            LayoutNode node = getGraph().getLayoutNode(c.current());
            if (groups.isGroupNode(c.current()) && !node.isSelected() && node.contains(x, y)) {
                // Later matches overwrite earlier ones, so the last group in node order that
                // contains the point is returned.
                target = c.current();
            }
        }
        return target;
    }

    java.awt.Shape getDropHintShape(LayoutNode node) {
        java.awt.geom.Rectangle2D r = node.getBoundingBox();
        // Grows the box by 3 units on every side, so the frame is drawn outside the node.
        return new java.awt.geom.Rectangle2D.Double(r.getX() - 3, r.getY() - 3, r.getWidth() + 6, r.getHeight() + 6);
    }

    /** Frames the node with a thick line. */
    void paintDropHint(java.awt.Graphics2D g, LayoutNode node) {
        java.awt.Stroke old = g.getStroke();
        g.setStroke(new java.awt.BasicStroke(3));
        g.draw(getDropHintShape(node));
        // The previous stroke is restored so later painting is unaffected.
        g.setStroke(old);
    }

    /** Repaints the view. */
    public void refresh() {
        repaint();
    }

    static Configuration getConfiguration(GraphView view) {
        return configurations.get(view);
    }

    static void setConfiguration(GraphView view, Configuration configuration) {
        configurations.put(view, configuration);
    }
}
