/*
 * Flattens the pane's editors into table rows and serves them to the table: a section row is
 * followed by its item rows only while it is expanded, and the row list is rebuilt whenever the
 * data changes. The first two columns hand the row editor itself to the renderers; the third holds
 * the option value and is the only editable one, and only for enabled options. Edits are written
 * straight to the option item.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of an item editor pane: its section rows, each followed by its
 * item rows while open, or its item rows directly. Columns: the expand
 * control, the type (name) and the value.
 */
class ItemTableModel extends AbstractTableModel {

    private final ItemEditorPane pane;

    private final List rows = new ArrayList();

    ItemTableModel(ItemEditorPane pane) {
        this.pane = pane;
        collectRows();
    }

    /**
     * Example: a pane with an open section of two items and a closed section of three gives four
     * rows: the first section, its two items, then the second section.
     */
    private void collectRows() {
        rows.clear();
        for (int i = 0; i < pane.getEditorCount(); i++) {
            Editor editor = pane.getEditor(i);
            rows.add(editor);
            if (editor instanceof SectionRow && ((SectionRow) editor).isExpanded()) {
                SectionRow section = (SectionRow) editor;
                for (int j = 0; j < section.getEditorCount(); j++) {
                    rows.add(section.getEditor(j));
                }
            }
        }
    }

    /**
     * Collects the rows again, then tells the table.
     */
    public void fireTableDataChanged() {
        // The rows are rebuilt before the table is told, so the row count it then asks for already
        // matches the new expansion state.
        collectRows();
        super.fireTableDataChanged();
    }

    /**
     * @return the row editor: a SectionRow or an ItemEditor
     */
    Editor getRow(int row) {
        return (Editor) rows.get(row);
    }

    /**
     * Opens a closed section row or closes an open one.
     */
    void toggle(int row) {
        if (getRow(row) instanceof SectionRow) {
            SectionRow section = (SectionRow) getRow(row);
            section.setExpanded(!section.isExpanded());
            // Rebuilds the rows, so the item rows of the section appear or disappear below it.
            fireTableDataChanged();
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int column) {
        return column == 2 ? "Value" : column == 1 ? "Name" : "";
    }

    /**
     * @return the row editor in the first two columns, the option value in the third
     */
    public Object getValueAt(int row, int column) {
        Editor editor = getRow(row);
        if (column < 2) {
            // The row editor, not a string, goes to the name column so its renderer can tell
            // sections from options.
            return editor;
        }
        return editor instanceof ItemEditor ? ((ItemEditor) editor).getItem().getValue() : null;
    }

    public boolean isCellEditable(int row, int column) {
        Editor editor = getRow(row);
        return column == 2 && editor instanceof ItemEditor && ((ItemEditor) editor).getItem().isEnabled();
    }

    public void setValueAt(Object value, int row, int column) {
        if (isCellEditable(row, column)) {
            ((ItemEditor) getRow(row)).getItem().setValue(value);
            // Only this row is repainted; a value edit leaves the row list unchanged.
            fireTableRowsUpdated(row, row);
        }
    }
}
