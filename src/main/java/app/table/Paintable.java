/*
 * Adds a body-only painting call to BoundedPainter; it takes only the graphics to paint on.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * A bounded painter whose body (the shape without decorations) can also be painted alone.
 */
interface Paintable extends BoundedPainter {
    void paintBody(Graphics2D g);
}
