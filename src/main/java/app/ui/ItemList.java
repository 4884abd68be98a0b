/*
 * Holds an editor's item array and looks items up by position or by equality, answering null or -1
 * instead of failing when the index or the item is not there.
 */
package app.ui;

/**
 * The items of an editor: a list that answers null for index -1.
 */
class ItemList {

    private Object[] items;

    ItemList(Object[] items) {
        this.items = items;
    }

    /**
     * @return the item at the index, or null for an index outside the list
     */
    Object get(int index) {
        // A null array, -1 or any index past the end all give null, so callers can pass the result
        // of indexOf straight back in.
        return (items == null || index < 0 || index >= items.length) ? null : items[index];
    }

    /**
     * @return the index of the item, or -1
     */
    int indexOf(Object item) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Compares with equals, and a null item matches a null entry; the first match
                // wins.
                if (items[i] == null ? item == null : items[i].equals(item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    Object[] getItems() {
        return items;
    }

    void setItems(Object[] items) {
        this.items = items;
    }
}
