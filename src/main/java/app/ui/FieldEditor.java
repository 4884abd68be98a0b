/*
 * Edits an option that is not a choice: a check box for Boolean, a spinner for numbers, and a text
 * field otherwise. Each user edit goes through setSelectedValue, which lets vetoable listeners
 * refuse it, stores it, shows it and fires a value event. AutoCommitListener pushes that event to
 * the option, and the option's answer is ignored during the push. The updating flag keeps the
 * component's own events from counting as edits while show moves it to a value.
 */
package app.ui;

import java.beans.PropertyVetoException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor of a single option that is no choice: a check box for a boolean, a
 * spinner within the option's minimum and maximum for a number, a text field
 * otherwise.
 */
class FieldEditor extends AbstractOptionEditor {

    private final JComponent component;

    /**
     * The editor's value, which can differ from the option's until it is pushed.
     */
    private Object value;

    /**
     * Starts false and is set to the option's null state by pullFromParent in the constructor.
     */
    private boolean nullable;

    /** Set while the component is moved to the value, so it is not taken as an edit. */
    private boolean updating;

    FieldEditor(OptionItem option) {
        super(option);
        Class type = option.getType();
        if (type == Boolean.class) {
            final JCheckBox checkBox = new JCheckBox();
            checkBox.addActionListener(event -> edited(Boolean.valueOf(checkBox.isSelected())));
            component = checkBox;
        } else if (Number.class.isAssignableFrom(type)) {
            // Integer options get an integer model and every other number type a double model;
            // both start at 0.
            final SpinnerNumberModel model = type == Integer.class
                ? new SpinnerNumberModel(0, null, null, 1)
                : new SpinnerNumberModel(0.0, null, null, 1.0);
            // A missing attribute reads as null, which leaves that end of the range open.
            model.setMinimum((Comparable) option.getAttribute(OptionMeta.MINIMUM));
            model.setMaximum((Comparable) option.getAttribute(OptionMeta.MAXIMUM));
            Object step = option.getAttribute(OptionMeta.SUGGESTED_STEP);
            // A step that is not a Number leaves the default step of 1 or 1.0.
            if (step instanceof Number) {
                model.setStepSize((Number) step);
            }
            JSpinner spinner = new JSpinner(model);
            // The change listener also fires when show sets the spinner, which the updating flag
            // filters out.
            spinner.addChangeListener(event -> edited(model.getValue()));
            component = spinner;
        } else {
            final JTextField field = new JTextField(12);
            field.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    edited(field.getText());
                }

                public void removeUpdate(DocumentEvent e) {
                    edited(field.getText());
                }

                // Plain text fields do not send attribute changes, and such changes carry no new
                // text anyway.
                public void changedUpdate(DocumentEvent e) {
                }
            });
            component = field;
        }
        // view to model linking
        new AutoCommitListener(this);
        new ComboBoxBinding(this);
        pullFromParent();
    }

    private void edited(Object newValue) {
        // Component events caused by show are dropped, so showing a value never loops back as an
        // edit.
        if (!updating) {
            setSelectedValue(newValue);
        }
    }

    public JComponent getComponent() {
        return component;
    }

    public Object getSelectedValue() {
        return value;
    }

    /**
     * Takes the value (unless vetoed; the component then shows the old value again).
     */
    public void setSelectedValue(Object newValue) {
        Object oldValue = value;
        // An unchanged value, arrays compared by content, fires neither the veto check nor an
        // event.
        if (!EditorUtils.isChanged(oldValue, newValue)) {
            return;
        }
        try {
            fireVetoableChange(VALUE_PROPERTY, oldValue, newValue);
        } catch (PropertyVetoException e) {
            // On veto the component is moved back to the old value and nothing is stored or fired.
            show(oldValue);
            return;
        }
        value = newValue;
        show(newValue);
        // Fired last, after the value is stored and shown, so AutoCommitListener pushes the new
        // value.
        fireValueChanged(oldValue, newValue);
    }

    private void show(Object shown) {
        updating = true;
        try {
            // The branch follows the component built in the constructor, so a value is shown the
            // way that component holds it.
            if (component instanceof JCheckBox) {
                ((JCheckBox) component).setSelected(Boolean.TRUE.equals(shown));
            } else if (component instanceof JSpinner) {
                // A null value leaves the spinner unchanged, and an equal value is not set again.
                if (shown != null && !shown.equals(((JSpinner) component).getValue())) {
                    ((JSpinner) component).setValue(shown);
                }
            } else {
                String text = shown == null ? "" : shown.toString();
                // After a user edit the text already matches, so setText is skipped; Swing does
                // not allow a document to be changed from inside its own listener.
                if (!text.equals(((JTextField) component).getText())) {
                    ((JTextField) component).setText(text);
                }
            }
        } finally {
            updating = false;
        }
    }

    public boolean isEditorEnabled() {
        return component.isEnabled();
    }

    public void setEditorEnabled(boolean enabled) {
        // The component's own state is the editor's enabled state, and an event fires only on a
        // real change.
        boolean old = component.isEnabled();
        if (old != enabled) {
            component.setEnabled(enabled);
            fireEnabledChanged(old, enabled);
        }
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        if (this.nullable != nullable) {
            this.nullable = nullable;
            // The old value is the negation of the new one, since this point is reached only on a
            // change.
            fireNullableChanged(!nullable, nullable);
        }
    }
}
