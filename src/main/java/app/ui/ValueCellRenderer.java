/*
 * Renders the value column by looking up the row in the item table model: section rows get one
 * shared opaque label filled with the grid color, and option rows go to the renderer set for that
 * option or to a default renderer. reset forgets all per-option renderers.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of the value column: each option's value through the renderer
 * set for the option; a section row shows an empty cell in the grid color.
 */
class ValueCellRenderer implements TableCellRenderer {

    private final Map renderers = new HashMap();

    private final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

    private final JLabel sectionCell = new JLabel();

    ValueCellRenderer(Color gridColor) {
        // Without opaque the label would not paint its background color.
        sectionCell.setOpaque(true);
        sectionCell.setBackground(gridColor);
    }

    void reset() {
        renderers.clear();
    }

    void setRenderer(OptionItem option, TableCellRenderer renderer) {
        renderers.put(option, renderer);
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean selected, boolean focused, int row, int column
    ) {
        Editor rowEditor = ((ItemTableModel) table.getModel()).getRow(row);
        if (!(rowEditor instanceof ItemEditor)) {
            // The same label instance is returned for every section row.
            return sectionCell;
        }
        OptionItem item = ((ItemEditor) rowEditor).getItem();
        TableCellRenderer renderer = (TableCellRenderer) renderers.get(item);
        if (renderer == null) {
            renderer = defaultRenderer;
        }
        Component component =
            renderer.getTableCellRendererComponent(table, value, selected, focused, row, column);
        // Applied after the delegate renderer runs, so a disabled option is greyed whatever that
        // renderer set.
        component.setEnabled(item.isEnabled());
        return component;
    }
}
