/*
 * Holds the attribute keys the editors read and makes table cell renderers and cell editors for
 * option values. The choice is made by the option's kind: choices get a combo box, Boolean options
 * a check box, and other options a text field, right-aligned for number types. Shown texts go
 * through the shared EditorContext, so names can be replaced by texts from a bundle.
 */
package app.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Makes the editors of option sets and the cell renderers and cell editors
 * of their values.
 */
public class EditorFactory {

    /** Attribute key of the title shown for an option instead of its name. */
    public static final String TITLE_LABEL = "EditorFactory.title";

    /** Attribute key of the description (text or HTML) of an option. */
    public static final String HELP_LABEL = "EditorFactory.help";

    /** Metadata / attribute key of the EditorLayout of an item editor pane. */
    public static final String LAYOUT_KEY = "EditorFactory.layout";

    /** Metadata / attribute key of the strict mode (Boolean): names are shown as they are. */
    public static final String STRICT_KEY = "EditorFactory.strict";

    /** Metadata / attribute key of the ColorSet of an item editor pane. */
    public static final String COLORS_KEY = "EditorFactory.colors";

    /**
     * Shared by the renderers and combo box cell renderers made here, which look up shown texts
     * through it.
     */
    private final EditorContext context;

    public EditorFactory() {
        this(new EditorContext());
    }

    public EditorFactory(EditorContext context) {
        this.context = context;
    }

    /**
     * Gives a combo box of an editor the shared settings.
     */
    static void installComboBox(JComboBox comboBox) {
        // Up to 16 items show in the open combo box list before it scrolls.
        comboBox.setMaximumRowCount(16);
    }

    static ColorSet createColorSet() {
        // Every field is null, so each color is the default until set.
        return new ColorSet();
    }

    /**
     * @return what gives the texts of the names
     */
    public EditorContext getTypeProvider() {
        return context;
    }

    /**
     * @return the renderer of the option's values in a table
     */
    public TableCellRenderer getRenderer(OptionItem option) {
        // Compared by exact class, so only Boolean options get the check box renderer.
        if (option.getType() == Boolean.class) {
            return new BooleanRenderer();
        }
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            protected void setValue(Object value) {
                // Each value's text goes through the context, so a value whose toString is a
                // bundle key shows the bundle's text; for example, the Integer 5 shows "5" unless
                // the bundle holds the key "5". A null value shows as an empty cell.
                setText(value == null ? "" : context.getText(value.toString()));
            }
        };
        // Number subclasses such as Integer and Double are right-aligned; the text comes from the
        // setValue override above.
        if (Number.class.isAssignableFrom(option.getType())) {
            renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return renderer;
    }

    /**
     * @return the editor of the option's values in a table
     */
    public TableCellEditor getEditor(OptionItem option) {
        // Checked before the type, so a ChoiceOption always gets a combo box over its items
        // whatever type it reports.
        if (option instanceof ChoiceOption) {
            JComboBox comboBox = new JComboBox(((ChoiceOption) option).getItems());
            comboBox.setRenderer(new ItemListCellRenderer(option, context));
            installComboBox(comboBox);
            return new DefaultCellEditor(comboBox);
        }
        if (option.getType() == Boolean.class) {
            JCheckBox checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            return new DefaultCellEditor(checkBox);
        }
        JTextField field = new JTextField();
        if (Number.class.isAssignableFrom(option.getType())) {
            field.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return new DefaultCellEditor(field);
    }

    /**
     * One check box per renderer, reused for every cell: the selected state and background are set
     * again on each call.
     */
    private static final class BooleanRenderer extends JCheckBox implements TableCellRenderer {

        BooleanRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean selected, boolean focused, int row, int column
        ) {
            // Anything but Boolean.TRUE, including null, shows unchecked.
            setSelected(Boolean.TRUE.equals(value));
            setBackground(selected ? table.getSelectionBackground() : table.getBackground());
            return this;
        }
    }
}
