/*
 * Three ways to paint a label: in its own box, its shape alone in a given rectangle, or its
 * content in a given x, y, width and height.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * Paints labels: the whole label in its (rotated) box, its background and frame, and its content
 * (text and icon) in an unrotated rectangle.
 */
public interface LinkDispatcher {
    void paint(Label label, Graphics2D g);

    void paintShape(Label label, Graphics2D g, double x, double y, double w, double h);

    void paint(Label label, Graphics2D g, double x, double y, double w, double h);
}
