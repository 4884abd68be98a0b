/*
 * Items a value is chosen from, readable and replaceable as one array.
 */
package app.ui;

/**
 * Something that holds the items a value is chosen from.
 */
public interface EnumerationHolder {

    Object[] getItems();

    void setItems(Object[] items);
}
