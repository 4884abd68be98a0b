package app.ui;

import javax.swing.JComponent;

/**
 * A table row of an item editor pane that shows one option.
 */
class ItemRow implements ItemEditor {

    private final DoubleOption item;

    private ItemRow(DoubleOption item) {
        this.item = item;
    }

    static ItemRow create(DoubleOption item) {
        return new ItemRow(item);
    }

    public DoubleOption getItem() {
        return item;
    }

    /**
     * @return null: the row is painted by the table
     */
    public JComponent getComponent() {
        return null;
    }
}
