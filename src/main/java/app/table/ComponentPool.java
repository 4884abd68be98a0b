/*
 * getInstance creates one pool lazily under the class lock, and every painter then shares its
 * mutable fields. A painter must be done with a scratch object before another painter gets the
 * chance to overwrite it.
 */
package app.table;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

/**
 * Shared scratch objects of the label painters (Swing painting happens on one thread): the
 * rectangle, line and coordinate arrays, and the JLabel, JEditorPane and renderer pane HTML is
 * painted with.
 */
final class ComponentPool {
    private static ComponentPool instance;

    final Rectangle2D.Double rectangle = new Rectangle2D.Double();
    final Line2D.Double line = new Line2D.Double();
    final double[] coords = new double[2];
    final double[] scratch = new double[2];
    final JLabel htmlLabel = new JLabel();
    final JLabel defaultLabel = new JLabel();
    final JEditorPane defaultPane = new JEditorPane("text/html", "");
    final CellRendererPane rendererPane = new CellRendererPane();

    private ComponentPool() {
        // Non-opaque labels paint only their content, so whatever lies behind them stays visible.
        htmlLabel.setOpaque(false);
        defaultLabel.setOpaque(false);
    }

    static synchronized ComponentPool getInstance() {
        if (instance == null) {
            instance = new ComponentPool();
        }
        return instance;
    }
}
