/*
 * Option whose value comes from a list of items, which combo box editors and table cell editors
 * show. The items can be replaced, with an items event fired only when the new array's content
 * differs from the old one.
 */
package app.ui;

import java.util.Arrays;

/**
 * An option whose value is one of a list of items.
 */
public class ChoiceOption extends OptionItem implements EnumerationHolder {

    /** Attribute key of a ListCellRenderer that paints the items. */
    public static final String RENDERER_KEY = "ChoiceOption.renderer";

    /** Attribute key of an ItemListener added to the combo box of an editor. */
    public static final String ITEM_LISTENER_KEY = "ChoiceOption.itemListener";

    /** Property name of the change event of the items. */
    public static final String ITEMS_PROPERTY = "items";

    private Object[] items;

    public ChoiceOption(String name, Object[] items, Object value) {
        // The option type is String whatever kind of objects the items are.
        super(name, String.class, value);
        this.items = items;
    }

    public Object[] getItems() {
        return items;
    }

    /**
     * @return the items that can be chosen now
     */
    public Object[] getAvailableItems() {
        // Returns the same held array as getItems.
        return items;
    }

    public void setItems(Object[] items) {
        // Compared by content, so a new array with the same items in the same order fires no
        // event.
        if (!Arrays.equals(this.items, items)) {
            Object[] old = this.items;
            this.items = items;
            fireChange(ITEMS_PROPERTY, old, items);
        }
    }

    /**
     * Sets the items and then the value.
     */
    public void setItemsAndValue(Object[] items, Object value) {
        // Items go first, so the new list is already in place when listeners react to the value
        // change.
        setItems(items);
        setValue(value);
    }
}
