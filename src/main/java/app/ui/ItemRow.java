/*
 * Wraps one option item as a row editor of the item table; it has no component of its own because
 * the table's renderers and cell editors draw and edit it.
 */
package app.ui;

import javax.swing.JComponent;

/**
 * A table row of an item editor pane that shows one option.
 */
class ItemRow implements ItemEditor {

    private final OptionItem item;

    private ItemRow(OptionItem item) {
        this.item = item;
    }

    static ItemRow create(OptionItem item) {
        return new ItemRow(item);
    }

    public OptionItem getItem() {
        return item;
    }

    /**
     * @return null: the row is painted by the table
     */
    public JComponent getComponent() {
        return null;
    }
}
