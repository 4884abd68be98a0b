/*
 * Callback for drawing extra graphics on top of a painted component.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Paints over a component that was painted as usual.
 */
interface OverlayPainter {

    void paintOverlay(Component component, Graphics g);
}
