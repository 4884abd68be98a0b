/*
 * Pairs a Swing mouse event with coordinates the caller has already converted, and passes every
 * other query straight to the event.
 */
package app.table;

import java.awt.event.MouseEvent;

/**
 * A mouse event given in world coordinates (the view's zoom and offset taken out).
 */
public class MouseInfo {
    private final MouseEvent event;
    /**
     * Used exactly as given; this class applies no transform of its own.
     */
    private final double x;
    private final double y;

    public MouseInfo(MouseEvent event, double x, double y) {
        this.event = event;
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** The MouseEvent id, for example MouseEvent.MOUSE_CLICKED. */
    public int getType() {
        return event.getID();
    }

    public Object getSource() {
        return event.getSource();
    }

    public long getWhen() {
        return event.getWhen();
    }

    public int getModifiers() {
        // Returns the extended modifier mask from getModifiersEx, so test it against the
        // *_DOWN_MASK constants, not the older modifier bits.
        return event.getModifiersEx();
    }

    public int getClickCount() {
        return event.getClickCount();
    }

    public boolean isPopupTrigger() {
        return event.isPopupTrigger();
    }

    public int getButton() {
        return event.getButton();
    }
}
