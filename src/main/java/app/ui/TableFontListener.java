/*
 * Reacts to a property change carrying a font family name by switching the table's font to that
 * family.
 */
package app.ui;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

/**
 * Gives the table the font whose name the property takes.
 */
class TableFontListener implements PropertyChangeListener {

    private final JTable table;

    TableFontListener(JTable table) {
        this.table = table;
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (event.getNewValue() instanceof String) {
            Font font = table.getFont();
            // Style and size are kept and only the family changes; new values other than a String
            // are ignored.
            table.setFont(new Font((String) event.getNewValue(), font.getStyle(), font.getSize()));
        }
    }
}
