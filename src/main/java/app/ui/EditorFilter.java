package app.ui;

import java.util.Collection;

/**
 * A test on an editor tree.
 */
interface EditorFilter {

    /**
     * @return whether the editor (with its descendants) passes
     */
    boolean accept(Editor editor);

    /**
     * Adds the options the filter looks for to the collection.
     */
    void addItemTo(Collection collection);
}
