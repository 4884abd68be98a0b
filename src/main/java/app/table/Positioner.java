package app.table;

import app.geom.Point;

/**
 * Supplies a location for a layout node and for its label.
 */
public
interface Positioner {
    
    public Point getPosition (LayoutNode node);
    
    public Point getLabelPosition (LayoutNode node);

}
