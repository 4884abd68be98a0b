/*
 * Pans a GraphCanvas while a timer fires this listener. start sets the view and start point, drag
 * records the current offset, and begin and end switch panning on and off. Each tick shifts the
 * view origin by a tenth of the recorded offset and refreshes the view.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pans a view on a timer: on each tick the view moves by a tenth of the drag distance from the
 * point panning started at, so a longer drag pans faster.
 */
public class PanDragger implements ActionListener {
    private GraphCanvas view;
    private double startX;
    private double startY;
    private double dx;
    private double dy;
    private boolean running;

    public PanDragger(GraphCanvas view, double x, double y) {
        start(view, x, y);
    }

    /** Sets the view and the world point panning is measured from. */
    public void start(GraphCanvas view, double x, double y) {
        this.view = view;
        this.startX = x;
        this.startY = y;
    }

    public void begin() {
        running = true;
    }

    public void end() {
        running = false;
        // Zeroing the offset keeps a later tick from moving the view before the next drag sets a
        // new one.
        dx = 0;
        dy = 0;
    }

    /** The drag distance (world units) from the start point. */
    public void drag(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public void actionPerformed(ActionEvent e) {
        if (running && view != null && (dx != 0 || dy != 0)) {
            java.awt.geom.Point2D origin = view.getViewOrigin();
            // For example, a drag of (50, -20) moves the origin by (5, -2) on every tick until end
            // or a new drag changes it.
            view.setViewOffset(origin.getX() + dx / 10, origin.getY() + dy / 10);
            view.updateView();
        }
    }
}
