/*
 * Acts as the single cell editor of the value column and forwards each edit to a per-option
 * delegate, creating a text-field editor for options that have none. When editing stops it
 * converts the delegate's value to the option's type, clamps numbers to the option's limits and
 * records the result per option, exposed through getValues; the table then writes it to the model
 * through setValueAt. A delegate that stops by itself stops this editor through a listener, and
 * reset forgets delegates and recorded values.
 */
package app.ui;

import java.awt.Component;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Editor of the value column: each option is edited through the cell editor
 * set for it. A value is turned into the option's type and kept within the
 * option's minimum and maximum before it is committed; text that is no
 * number keeps the cell editing.
 */
class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final Map editors = new HashMap();

    /**
     * Last committed value per option; later edits of the same option overwrite it.
     */
    private final Map values = new HashMap();

    private Map metadata;

    /**
     * Delegate and option of the cell being edited, set by getTableCellEditorComponent and used by
     * stopCellEditing.
     */
    private TableCellEditor delegate;

    private OptionItem item;

    private Object value;

    /** Stops this editor when a cell editor stops by itself (a click on a check box or a choice). */
    private final CellEditorListener delegateListener = new CellEditorListener() {
        public void editingStopped(ChangeEvent event) {
            // Only the delegate of the current cell stops this editor; an event from another
            // option's delegate is ignored.
            if (delegate == event.getSource()) {
                stopCellEditing();
            }
        }

        public void editingCanceled(ChangeEvent event) {
        }
    };

    ValueCellEditor(Map metadata) {
        this.metadata = metadata;
    }

    /**
     * @return the committed values by option
     */
    Map getValues() {
        return values;
    }

    void setMetadata(Map metadata) {
        this.metadata = metadata;
    }

    void reset() {
        editors.clear();
        values.clear();
    }

    void setEditor(OptionItem option, TableCellEditor editor) {
        editors.put(option, editor);
        // The listener lets a delegate that commits on its own end this editor's session too.
        editor.addCellEditorListener(delegateListener);
    }

    public Component getTableCellEditorComponent(
        JTable table, Object cellValue, boolean selected, int row, int column
    ) {
        // Only item rows reach here, since the model makes only the value column of enabled option
        // rows editable.
        item = ((ItemEditor) ((ItemTableModel) table.getModel()).getRow(row)).getItem();
        delegate = (TableCellEditor) editors.get(item);
        if (delegate == null) {
            // An option without a set editor gets a text field, created once and kept for later
            // edits of that option.
            delegate = new DefaultCellEditor(new JTextField());
            setEditor(item, delegate);
        }
        value = cellValue;
        return delegate.getTableCellEditorComponent(table, cellValue, selected, row, column);
    }

    public boolean isCellEditable(EventObject event) {
        return true;
    }

    public Object getCellEditorValue() {
        return value;
    }

    public boolean stopCellEditing() {
        if (delegate == null) {
            return true;
        }
        try {
            // A conversion failure returns false, which tells the table to keep the cell in
            // editing.
            value = convert(delegate.getCellEditorValue());
        } catch (NumberFormatException e) {
            return false;
        }
        values.put(item, value);
        fireEditingStopped();
        return true;
    }

    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    /**
     * @return the edited value as a value of the option's type
     */
    private Object convert(Object edited) {
        Class type = item.getType();
        // A value already of the option's type, or null, skips parsing and is only clamped.
        if (edited == null || type.isInstance(edited)) {
            return clamp(edited);
        }
        String text = edited.toString().trim();
        if (type == Integer.class) {
            // Text is trimmed first, so " 12 " parses to 12, while "abc" throws
            // NumberFormatException.
            return clamp(Integer.valueOf(text));
        }
        if (type == Double.class) {
            return clamp(Double.valueOf(text));
        }
        if (type == Boolean.class) {
            // Any text other than true, in any case, gives false.
            return Boolean.valueOf(text);
        }
        return text;
    }

    private Object clamp(Object number) {
        if (!(number instanceof Number)) {
            return number;
        }
        double v = ((Number) number).doubleValue();
        Object min = item.getAttribute(OptionMeta.MINIMUM);
        Object max = item.getAttribute(OptionMeta.MAXIMUM);
        // Example: with minimum 0 and maximum 10, 15 becomes 10 and -3 becomes 0, while 7 is
        // returned as the same object.
        if (min instanceof Number && v < ((Number) min).doubleValue()) {
            v = ((Number) min).doubleValue();
        } else if (max instanceof Number && v > ((Number) max).doubleValue()) {
            v = ((Number) max).doubleValue();
        } else {
            return number;
        }
        // The result keeps the Integer or Double type of the input, so an Integer 15 against a
        // maximum of 10 yields Integer 10.
        return number instanceof Integer ? (Object) Integer.valueOf((int) v) : (Object) Double.valueOf(v);
    }
}
