/*
 * Paints a LayoutNode in two passes, a front layer and a back layer.
 */
package app.table;

import java.awt.Graphics2D;

public interface NodePainter {

    void paintFront(LayoutNode layout, Graphics2D graphics);

    void paintBack(LayoutNode layout, Graphics2D graphics);
}
