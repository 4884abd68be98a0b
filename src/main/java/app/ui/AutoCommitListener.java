/*
 * Commits editor edits: it registers itself on construction and pushes the editor's state to its
 * option after each value event while auto-commit is on.
 */
package app.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Links an editor to its option: with auto-commit, each value the editor
 * takes goes to the option.
 */
class AutoCommitListener implements PropertyChangeListener {

    private final AbstractOptionEditor editor;

    AutoCommitListener(AbstractOptionEditor editor) {
        this.editor = editor;
        editor.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Only value events trigger a push, so enabled and nullable events from the editor cause
        // no write back to the option.
        if (AbstractOptionEditor.VALUE_PROPERTY.equals(event.getPropertyName())
            && editor.isAutoCommit()) {
            editor.pushToParent();
        }
    }
}
