/*
 * Holds one JPopupMenu, set once at construction and returned unchanged by getMenu.
 */
package app.table;

import javax.swing.JPopupMenu;

/**
 * A popup menu an input mode shows on a right press.
 */
public class Popup {
    private final JPopupMenu menu;

    public Popup(JPopupMenu menu) {
        this.menu = menu;
    }

    public JPopupMenu getMenu() {
        return menu;
    }
}
