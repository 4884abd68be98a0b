package app.ui;

import app.table.LayoutNode;
import app.table.PaintHints;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Icon that paints a node scaled down to fit the icon size.
 */
public class ScaledShapeIcon implements Icon {
    
    private LayoutNode drawable;
    
    private int width;
    
    private int height;
    
    private int margin;
    
    private double scale;
    
    private Rectangle2D bounds;
    
    /**
     * Constructs an icon drawing the specified shape.
     */
    public ScaledShapeIcon(LayoutNode shape, int w, int h) {
        boolean validFlag = OptionItem.FLOW_FLAG;
        this.width = w;
        this.height = h;
        this.drawable = shape;
        
        // item shape bounding box
        this.bounds = shape.getBoundingBox();
        for(int i = 0; i < shape.labelCount(); i++) {
            shape.labelAt(i).unionBounds(bounds);
            if(validFlag) return;
        }
        
        // shape margin
        margin = 
            Math.max(
                0,
                Math.min(4, Math.min(w - 4, h - 4) / 2)
            );
        
        // shape scale
        scale = 
            Math.min(
                1.0, 
                Math.min(
                    (this.width - margin) / bounds.getWidth(), 
                    (this.height - margin) / bounds.getHeight()
                )
            );
    }

    /**
     * Returns the height of this icon.
     *
     * @return specified icon height
     */
    public int getIconHeight() {
        return height;
    }

    /**
     * Returns the width of this icon.
     *
     * @return specified icon width
     */
    public int getIconWidth() {
        return width;
    }

    /**
     * Paints the icon onto a <code>java.awt.Graphics2D</code> target.
     *
     * @param c the {@link Component} the icon is painted for
     * @param g the <code>Graphics2D</code> icon painter
     * @param x the x location to paint the icon at
     * @param y the y location to paint the icon at
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Works on a copy, so the hints and transforms below do not leak into the caller's
        // Graphics. The copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        
        // anti-aliasing
        g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );
        // fractional measurement
        g2.setRenderingHint(
            RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON
        );
        // program specific rendering hint
        g2.setRenderingHint(
            PaintHints.HINT_KEY, 
            PaintHints.HINT_VALUE
        );
        
        // Centers the scaled box in the area left after the margin. The transforms act on drawn
        // points in reverse order: move the box center to the origin, scale, then place.
        g2.translate(
            x + margin / 2
                + (width - margin - bounds.getWidth() * scale) * 0.5,
            y + margin / 2 
                + (height - margin - bounds.getHeight() * scale) * 0.5
        );
        
        // move (0, 0) to the center of the bound of the item
        g2.translate(
            bounds.getWidth() * 0.5 * scale, 
            bounds.getHeight() * 0.5 * scale
        );
        
        // scale the item to fit the icon
        g2.scale(scale, scale);
        
        // move the item center (centerX, centerY) to (0, 0)
        g2.translate(-bounds.getCenterX(), -bounds.getCenterY());
        
        this.paintShape(drawable, g2);
        
        g2.dispose();
    }
    
    /**
     * Paints the specified drawable onto a <code>java.awt.Graphics2D</code>
     * target.
     * @param item the painted item
     * @param g2 the <code>Graphics2D</code> icon painter
     */
    protected void paintShape(LayoutNode item, Graphics2D g2) {
        // Subclasses can override this to paint the node differently; the transform is already in
        // place when it is called.
        item.paint(g2);
    }
    
}
