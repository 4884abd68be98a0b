package app.ui;

/**
 * A condition on an item editor found in an editor tree.
 */
interface EditorCondition {

    /**
     * @param root the root of the searched tree
     * @param editor the item editor found
     */
    boolean matches(Editor root, ItemEditor editor);
}
