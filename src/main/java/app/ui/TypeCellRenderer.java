/*
 * Renders the name column from the row editor the model gives for it: a section shows its title in
 * bold, an option its title or, in strict mode, its qualified name. The context used to look up
 * titles can be swapped after creation.
 */
package app.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the type column: the title of a section in bold, or of an option.
 * In strict mode an option shows its qualified name as it is.
 */
class TypeCellRenderer extends DefaultTableCellRenderer {

    private EditorContext typeProvider;

    private final boolean strict;

    TypeCellRenderer(EditorContext typeProvider, boolean strict) {
        this.typeProvider = typeProvider;
        this.strict = strict;
    }

    void setTypeProvider(EditorContext typeProvider) {
        this.typeProvider = typeProvider;
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean selected, boolean focused, int row, int column
    ) {
        String text;
        boolean section = value instanceof SectionRow;
        if (section) {
            text = EditorUtils.getTitle(((SectionRow) value).getSection(), typeProvider);
        } else {
            OptionItem item = ((ItemEditor) value).getItem();
            text = strict ? ItemEditorPane.qualifiedName(item) : EditorUtils.getTitle(item, typeProvider);
        }
        super.getTableCellRendererComponent(table, text, selected, focused, row, column);
        // Set after the super call, which resets the font to the table's font; deriveFont with a
        // style keeps family and size.
        setFont(table.getFont().deriveFont(section ? Font.BOLD : Font.PLAIN));
        // Section rows always look enabled; option rows follow the option's enabled state.
        setEnabled(section || ((ItemEditor) value).getItem().isEnabled());
        return this;
    }
}
