/*
 * Access to an editor's child editors, by index or through an iterator.
 */
package app.ui;

import java.util.Iterator;

/**
 * An editor that holds child editors.
 */
interface EditorContainer {

    int getEditorCount();

    Editor getEditor(int index);

    /**
     * @return an iterator over the child editors
     */
    Iterator editors();
}
