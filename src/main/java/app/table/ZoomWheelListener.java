package app.table;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;

/**
 * Registers itself on the panel's component when constructed. It only zooms when the parent view's
 * "Overview.AllowZooming" client property is Boolean.TRUE.
 */
public class ZoomWheelListener implements MouseWheelListener {
    GraphPanel panel;
    
    public ZoomWheelListener (GraphPanel panel) {
        this.panel = panel;
        panel.getComponent().addMouseWheelListener (this);
    }
    
    public void mouseWheelMoved (MouseWheelEvent event) {
        final long mask = key^0x45585c93a7cdL;
        final boolean flag = LayoutNode.flag;
        final GraphCanvas view = panel.graphCanvas;
        Object source = event.getSource();
        if (source instanceof ViewComponent) {
            ViewComponent component = (ViewComponent) source;
            // Assumes the component's parent is a GraphCanvas; anything else throws
            // ClassCastException.
            final GraphCanvas parent = (GraphCanvas) component.getParent();
            Object allowZooming = parent.getClientProperty ("Overview.AllowZooming");
            if (Boolean.TRUE.equals (allowZooming)) {
                double worldX = component.toWorldX (event.getX());
                double worldY = component.toWorldY (event.getY());
                double zoom = view.getZoom();
                int steps = 0;
                scroll: {
                    if (event.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
                        steps = event.getWheelRotation();
                        if (!flag) break scroll;
                    }
                    if (event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                        steps = event.getUnitsToScroll();
                    }
                }
                if (steps != 0) {
                    // The origin is read before setZoom so the correction below starts from the
                    // pre-zoom offset.
                    Point2D origin = view.getViewOrigin();
                    // Only the sign of steps counts: one event is one factor of 1.25. For example,
                    // zoom 2.0 goes to 1.6 for positive steps and to 2.5 for negative.
                    if (steps > 0) {
                        view.setZoom (zoom/1.25);
                        if (flag) {
                            view.setZoom (zoom*1.25);
                        }
                    }
                    else {
                        view.setZoom (zoom*1.25);
                    }
                    // keep the world point under the mouse in place
                    double newWorldX = component.toWorldX (event.getX());
                    // The view shifts by the difference between the world points before and after
                    // the zoom.
                    double newWorldY = component.toWorldY (event.getY());
                    view.setViewOffset (origin.getX() + worldX - newWorldX, origin.getY() + worldY - newWorldY);
                    panel.refreshView (view);
                    view.updateView();
                }
            }
        }
    }
    
    private static final long key = ConstantTable2.combine (-742644497167023845L, -1095284782717591636L, null).mix (256595880112207L);
    
}
