/*
 * Turns the raw Swing mouse events of a canvas into world-coordinate hooks for subclasses. Every
 * event first passes take, which rejects it unless the mode is active, bound to a canvas and the
 * event is unconsumed, and which records its pixel position. Presses also pick the first item
 * under the point into lastHit before the hook runs. install binds the canvas, registers the
 * listeners and activates the mode; the context constructor only binds.
 */
package app.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A controller of a canvas: it takes the mouse events of the canvas's view component and, while
 * active, hands them to hooks with world coordinates (currentX and currentY keep the pixel
 * position, lastHit the first item under the last press).
 */
public abstract class InputMode extends MouseAdapter {
    /** Pick flags: everything a view can hit. */
    static final int ALL_ITEMS = 1 | 2 | 16 | 32 | 64;

    /**
     * Null until a context or install supplies it; take then drops every event.
     */
    protected GraphCanvas viewport;
    protected int currentX;
    protected int currentY;
    /**
     * Set only on press, so drag and release hooks still see the item under the press.
     */
    protected Object lastHit;
    private String name;
    /**
     * False until install or setActive(true) is called.
     */
    private boolean active;

    protected InputMode() {
    }

    protected InputMode(ModeContext context) {
        if (context != null) {
            viewport = context.getCanvas();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Takes the mouse input of the canvas and becomes active. */
    public void install(GraphCanvas canvas) {
        viewport = canvas;
        // Registered as both mouse and motion listener, since drags and moves arrive only through
        // the motion listener.
        canvas.getViewComponent().addMouseListener(this);
        canvas.getViewComponent().addMouseMotionListener(this);
        setActive(true);
    }

    /** The graph of the canvas. */
    protected Graph graph() {
        return viewport.getGraph();
    }

    /** Lets a subclass drop hits before they are used. */
    protected void filterHits(HitItems hits) {
    }

    /** Shows the popup at the mouse. */
    protected void showPopup(Popup popup, Object hit, Object x, Object y) {
        if (popup != null) {
            // The menu opens at the pixel position of the last taken event, relative to the view
            // component.
            popup.getMenu().show(viewport.getViewComponent(), currentX, currentY);
        }
    }

    public void mousePressedLeft(double x, double y) {
    }

    public void mousePressedRight(double x, double y) {
    }

    public void mouseReleasedLeft(double x, double y) {
    }

    public void mouseReleasedRight(double x, double y) {
    }

    public void mouseDraggedLeft(double x, double y) {
    }

    public void mouseDraggedRight(double x, double y) {
    }

    public void mouseMoved(double x, double y) {
    }

    /**
     * Consumed events are skipped so another listener can claim a gesture; the pixel position is
     * saved before any hook runs, and showPopup relies on it.
     */
    private boolean take(MouseEvent e) {
        if (!active || viewport == null || e.isConsumed()) {
            return false;
        }
        currentX = e.getX();
        currentY = e.getY();
        return true;
    }

    public void mousePressed(MouseEvent e) {
        if (!take(e)) return;
        double x = viewport.toWorldX(currentX);
        double y = viewport.toWorldY(currentY);
        // first() is null when nothing lies at the point; the pick runs for every button.
        lastHit = viewport.pick(x, y, ALL_ITEMS, true).first();
        // Right is checked before left so exactly one hook runs; a middle-button press reaches
        // neither, though lastHit is still updated.
        if (SwingUtilities.isRightMouseButton(e)) {
            mousePressedRight(x, y);
        } else if (SwingUtilities.isLeftMouseButton(e)) {
            mousePressedLeft(x, y);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (!take(e)) return;
        double x = viewport.toWorldX(currentX);
        double y = viewport.toWorldY(currentY);
        if (SwingUtilities.isRightMouseButton(e)) {
            mouseReleasedRight(x, y);
        } else if (SwingUtilities.isLeftMouseButton(e)) {
            mouseReleasedLeft(x, y);
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (!take(e)) return;
        double x = viewport.toWorldX(currentX);
        double y = viewport.toWorldY(currentY);
        if (SwingUtilities.isRightMouseButton(e)) {
            mouseDraggedRight(x, y);
        } else if (SwingUtilities.isLeftMouseButton(e)) {
            mouseDraggedLeft(x, y);
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (!take(e)) return;
        mouseMoved(viewport.toWorldX(currentX), viewport.toWorldY(currentY));
    }
}
