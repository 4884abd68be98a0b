/*
 * Renders a choice option's list entries through the editor context's text lookup and greys them
 * out when either the list or the option is disabled.
 */
package app.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Paints an item of a choice option with the text the context gives for it.
 */
class ItemListCellRenderer extends DefaultListCellRenderer {

    private final OptionItem option;

    private final EditorContext context;

    ItemListCellRenderer(OptionItem option, EditorContext context) {
        this.option = option;
        this.context = context;
    }

    public Component getListCellRendererComponent(
        JList list, Object value, int index, boolean selected, boolean focused
    ) {
        // an empty cell keeps the height of a line of text
        String text = value == null ? " " : context.getText(value.toString());
        // The translated text, not the raw item, is passed on, so the default label shows it with
        // the usual selection colors.
        super.getListCellRendererComponent(list, text, index, selected, focused);
        // Set after the super call, which sets the enabled state from the list alone.
        setEnabled(list.isEnabled() && option.isEnabled());
        return this;
    }
}
