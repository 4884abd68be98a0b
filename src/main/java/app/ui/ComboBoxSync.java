/*
 * Vetoes a value change to null on a combo box editor whose option is not nullable, so the editor
 * keeps its old value. It registers itself as a vetoable listener on construction.
 */
package app.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Keeps a combo box editor on a value while its option allows no empty value:
 * a change to null is vetoed, so the combo box shows the old value again.
 */
class ComboBoxSync implements VetoableChangeListener {

    private final ComboBoxEditor editor;

    ComboBoxSync(ComboBoxEditor editor) {
        this.editor = editor;
        editor.addVetoableChangeListener(this);
    }

    public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
        // Only value events with a null new value are checked; enabled and nullable events and
        // non-null values always pass.
        if (AbstractOptionEditor.VALUE_PROPERTY.equals(event.getPropertyName())
            && event.getNewValue() == null
            && !editor.getItem().isNullable()) {
            // The veto exception carries the event, and the editor's value then stays as it was.
            throw new PropertyVetoException("a value is needed", event);
        }
    }
}
