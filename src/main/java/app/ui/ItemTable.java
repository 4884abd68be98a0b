/*
 * Builds a single-selection table over an item table model and turns a press on the first column
 * into opening or closing a section through the model.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The table of an item editor pane; a click on the first column opens or
 * closes a section.
 */
class ItemTable extends JTable {

    ItemTable(final ItemTableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        // Ends an edit in progress when the table loses focus.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        getTableHeader().setReorderingAllowed(false);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                int row = rowAtPoint(event.getPoint());
                // rowAtPoint gives -1 below the last row; presses on item rows still reach toggle,
                // which ignores them.
                if (row >= 0 && columnAtPoint(event.getPoint()) == 0) {
                    model.toggle(row);
                }
            }
        });
    }
}
