/*
 * Paints the expand control column: a section row shows the collapse icon while expanded and the
 * expand icon while collapsed, on a background of the grid color.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of the expand control column: the open or close icon of a section row.
 */
class ExpandIconRenderer extends JLabel implements TableCellRenderer {

    ExpandIconRenderer(Color gridColor) {
        // Opaque so the grid-color background is painted behind the icon.
        setOpaque(true);
        setBackground(gridColor);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean selected, boolean focused, int row, int column
    ) {
        if (value instanceof SectionRow) {
            setIcon(((SectionRow) value).isExpanded()
                ? ItemEditorPane.getCollapseIcon()
                : ItemEditorPane.getExpandIcon());
        } else {
            // The label is reused for every cell, so cells that are not section rows must clear
            // the icon left from the previous call.
            setIcon(null);
        }
        return this;
    }
}
