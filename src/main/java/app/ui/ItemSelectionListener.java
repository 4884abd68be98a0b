/*
 * Listens to the table's row selection and copies the help attribute of the selected option or
 * section into the pane's description, clearing it when nothing is selected.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the description of the selected row in the description pane.
 */
class ItemSelectionListener implements ListSelectionListener {

    private final ItemEditorPane pane;

    ItemSelectionListener(ItemEditorPane pane) {
        this.pane = pane;
    }

    public void valueChanged(ListSelectionEvent event) {
        // Skips the events fired while a selection is still being dragged, so the description is
        // set once per final selection.
        if (event.getValueIsAdjusting()) {
            return;
        }
        JTable table = ItemEditorPane.getTable(pane);
        int row = table == null ? -1 : table.getSelectedRow();
        if (row < 0) {
            ItemEditorPane.setDescription(pane, null);
            return;
        }
        Editor editor = ItemEditorPane.getTableModel(pane).getRow(row);
        Object help = editor instanceof ItemEditor
            ? ((ItemEditor) editor).getItem().getAttribute(ItemEditorPane.getHelpLabel())
            : ((SectionRow) editor).getSection().getAttribute(ItemEditorPane.getHelpLabel());
        // A help attribute that is missing or not a String clears the description.
        ItemEditorPane.setDescription(pane, help instanceof String ? (String) help : null);
    }
}
