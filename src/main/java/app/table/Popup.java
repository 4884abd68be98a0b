package app.table;

import javax.swing.JPopupMenu;

/**
 * A popup menu an input mode shows on a right press.
 */
public class Popup {
    private JPopupMenu menu;

    public JPopupMenu getMenu() {
        return menu;
    }
}
