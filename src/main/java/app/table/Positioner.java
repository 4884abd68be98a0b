package app.table;

import app.geom.Location;

/**
 * Supplies a location for a layout node and for its label.
 */
public
interface Positioner {
    
    public Location getPosition (LayoutNode node);
    
    public Location getLabelPosition (LayoutNode node);

}
