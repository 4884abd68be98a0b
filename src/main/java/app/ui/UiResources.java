/*
 * Supplies the small plus and minus box icons for opening and closing sections, and reads colors
 * from the look and feel with a fallback.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Icons and colors of the editors.
 */
final class UiResources {

    private static final int ICON_SIZE = 9;

    private UiResources() {
    }

    /**
     * @return a boxed plus sign: the section can be opened
     */
    static Icon createExpandIcon() {
        return new BoxIcon(true);
    }

    /**
     * @return a boxed minus sign: the section can be closed
     */
    static Icon createCollapseIcon() {
        return new BoxIcon(false);
    }

    /**
     * @return the color of the look and feel under the key, or the fallback
     */
    static Color getColor(String key, Color fallback) {
        Color color = UIManager.getColor(key);
        // UIManager gives null for a key the look and feel does not define, so the fallback is
        // used then.
        return color == null ? fallback : color;
    }

    private static final class BoxIcon implements Icon {

        private final boolean plus;

        BoxIcon(boolean plus) {
            this.plus = plus;
        }

        public int getIconWidth() {
            return ICON_SIZE;
        }

        public int getIconHeight() {
            return ICON_SIZE;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.white);
            // The fill covers 8 by 8 pixels and the outline 9 by 9, since drawRect includes its
            // right and bottom edges, so the box exactly fills the 9-pixel icon.
            g.fillRect(x, y, ICON_SIZE - 1, ICON_SIZE - 1);
            g.setColor(Color.gray);
            g.drawRect(x, y, ICON_SIZE - 1, ICON_SIZE - 1);
            g.setColor(Color.black);
            int mid = ICON_SIZE / 2;
            // With a size of 9, mid is 4 and the bar runs from x+2 to x+6, leaving a pixel of
            // white between it and the border on each side.
            g.drawLine(x + 2, y + mid, x + ICON_SIZE - 3, y + mid);
            if (plus) {
                // The vertical bar uses the same span, making the plus symmetric; the minus icon
                // leaves it out.
                g.drawLine(x + mid, y + 2, x + mid, y + ICON_SIZE - 3);
            }
        }
    }
}
