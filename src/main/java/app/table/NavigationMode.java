package app.table;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.Timer;

/**
 * Panning mode. A left drag moves the view directly. A right press either starts timer-driven
 * panning or, when a popup is set, shows that popup.
 */
public
class NavigationMode extends InputMode {
    private int startX;
    private int startY;
    private double originX;
    private double originY;
    private Timer scrollTimer;
    private PanDragger panner;

    private Popup popup;

    private int savedX;
    private int savedY;
    private Cursor savedCursor;
    private Cursor hoverCursor;
    private Cursor dragCursor;
    private boolean popupEnabled = true;
    
    public NavigationMode (ModeContext context) {
        super (context);
        initialize();
    }
    
    public NavigationMode() {
        initialize();
    }
    
    private void initialize() {
        final long mask = key^0x1389db9e8babL;
        setName ("NAVIGATION_MODE");
        setHoverCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
        setDragCursor (Cursor.getPredefinedCursor (Cursor.MOVE_CURSOR));
        panner = new PanDragger (null, 0.0, 0.0);
    }
    
    
    /**
     * Saves the view position and cursor on activation and restores them on deactivation.
     * Deactivating first restores zero coordinates and a null cursor.
     */
    public void setActive (boolean active) {
        final boolean flag = LayoutNode.flag;
        super.setActive (active);
        if (active) {
            savedX = viewport.getViewX();
            savedY = viewport.getViewY();
            savedCursor = viewport.getViewCursor();
            if (popupEnabled) {
                viewport.moveTo (savedX, savedY);
            }
            viewport.setViewCursor (hoverCursor);
            viewport.updateView();
            if (!flag) return;
        }
        viewport.moveTo (savedX, savedY);
        viewport.setViewCursor (savedCursor);
        viewport.updateView();
    }
    
    public boolean isPopupEnabled() {
        return popupEnabled;
    }
    
    public void setPopupEnabled (boolean enabled) {
        popupEnabled  = enabled;
    }
    
    public Popup getPopup() {
        return popup;
    }
    
    public void setPopup (Popup popup) {
        final long mask = key^0x6f476244e279L;
        app.util.Trace.log (this, "setting the popup");
        this.popup = popup;
    }
    
    /**
     * The press point and view origin become the base for every following left drag.
     */
    public void mousePressedLeft (double x, double y) {
        startX = currentX;
        startY = currentY;
        Point2D origin = viewport.getViewOrigin();
        originX = origin.getX();
        originY = origin.getY();
        viewport.setViewCursor (dragCursor);
    }
    
    public void mousePressedRight (double x, double y) {
        boolean flag = LayoutNode.flag;
        if (getPopup() == null) {
            startX = currentX;
            startY = currentY;
            panner.start (viewport, x, y);
            // Fires every 20 ms, including the first time, and merges queued events. The panner is
            // the action listener.
            scrollTimer = new Timer (20, panner);
            scrollTimer.setCoalesce (true);
            scrollTimer.setDelay (20);
            scrollTimer.setInitialDelay (20);
            scrollTimer.setRepeats (true);
            panner.begin();
            scrollTimer.start();
            if (!flag) return;
        }
        // With a popup set, a right press only shows it at lastHit.
        showPopup (getPopup(), lastHit, null, null);
    }
    
    /**
     * A null timer means no timer-driven pan is running.
     */
    public void mouseReleasedRight (double x, double y) {
        if (this.getPopup() == null && scrollTimer != null) {
            scrollTimer.stop();
            panner.end();
            scrollTimer = null;
        }
    }
    
    public void mouseReleasedLeft (double x, double y) {
        viewport.setViewCursor (hoverCursor);
    }
    
    public void mouseDraggedLeft (double x, double y)
    {
        if (lastHit instanceof app.graph.Node) {
            return; // a drag on a node moves the node (DragMode)
        }
        // Pixel deltas are divided by zoom. A 50 px drag at zoom 2 moves the origin 25 world units
        // the opposite way, so the content follows the mouse.
        double dx = currentX - startX;
        double dy = currentY - startY;
        viewport.setViewOffset (originX - (dx / viewport.getZoom()), originY - (dy / viewport.getZoom()));
        viewport.updateView();
    }
    
    public void mouseDraggedRight (double x, double y) {
        if (panner != null) {
            // The panner restarts on every drag event from the world position of the press point.
            double bx = viewport.toWorldX (startX);
            double by = viewport.toWorldY (startY);
            panner.start (viewport, bx, by);
            panner.begin();
            panner.drag ((currentX - startX)/viewport.getZoom(), (currentY - startY)/viewport.getZoom());
        }
    }
    
    public Cursor getHoverCursor() {
        return hoverCursor;
    }
    
    public void setHoverCursor (Cursor cursor) {
        hoverCursor = cursor;
    }
    
    public Cursor getDragCursor() {
        return dragCursor;
    }
    
    public void setDragCursor (Cursor cursor) {
        dragCursor = cursor;
    }
    
    public PanDragger getPanner() {
        return panner;
    }

    private static final long key = ConstantTable2.combine (7674160255833255607L, 3945652651850415091L, null).mix (124593179249000L);
}
