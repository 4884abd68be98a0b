package app.ui;

import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;

/**
 * List cell renderer whose owner paints over every cell.
 */
class OwnerListCellRenderer extends DefaultListCellRenderer {
    
    private final OverlayPainter owner;
    
    /**
     * Constructs a cell renderer owned by the specified owner. 
     */
    OwnerListCellRenderer(OverlayPainter owner) {
        this.owner = owner;
    }
    
    /**
     * Paints the cell as usual and then lets the owner paint over it.
     * @see DefaultListCellRenderer#paintComponent(java.awt.Graphics)
     */
    public void paintComponent(Graphics g) {
        // The owner paints after the normal cell, so its overlay lies on top of the text and
        // background.
        super.paintComponent(g);
        owner.paintOverlay(this, g);
    }
    
}
