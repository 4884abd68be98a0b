/*
 * Holds one typed option value plus enabled and nullable flags, and reports each real change in
 * two ways: first as a property change event to listeners, then as an optionChanged call to every
 * registered editor. Setters compare with the current state and do nothing when it is unchanged,
 * so a repeated value fires no notification. The name and attributes come from the superclass.
 */
package app.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An option item: a named value of one type with attributes, an enabled and
 * a nullable state. It tells its editors and listeners about every change.
 */
public class OptionItem extends AttributedItem {

    /** Static switch read by the editors; nothing sets it. */
    public static boolean FLOW_FLAG;

    /** Attribute key of the scope (a String) that prefixes the option's name. */
    public static final String SCOPE_KEY = "DoubleOption.scope";

    /** Property names of the change events. */
    public static final String VALUE_PROPERTY = "value";
    public static final String ENABLED_PROPERTY = "enabled";
    public static final String NULLABLE_PROPERTY = "nullable";

    private final Class type;

    private Object value;

    private boolean enabled = true;

    private boolean nullable;

    /**
     * Editors told after each change, each at most once since addEditor skips duplicates.
     */
    private final List editors = new ArrayList();

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /**
     * @param name the name of the option
     * @param type the type of the values
     * @param value the initial value
     */
    public OptionItem(String name, Class type, Object value) {
        super(name);
        this.type = type;
        this.value = value;
    }

    public Class getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Sets the value; a different value is passed on to the listeners and the editors.
     */
    public void setValue(Object newValue) {
        Object old = value;
        // Objects.equals treats two nulls as equal, so setting null on a null value does nothing.
        if (Objects.equals(old, newValue)) {
            return;
        }
        value = newValue;
        fireChange(VALUE_PROPERTY, old, newValue);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            // The old value is the negation of the new one, since the field only changes when it
            // differs.
            fireChange(ENABLED_PROPERTY, Boolean.valueOf(!enabled), Boolean.valueOf(enabled));
        }
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        if (this.nullable != nullable) {
            this.nullable = nullable;
            fireChange(NULLABLE_PROPERTY, Boolean.valueOf(!nullable), Boolean.valueOf(nullable));
        }
    }

    /**
     * Registers an editor that is told about the changes of this option.
     */
    public void addEditor(Editor editor) {
        if (!editors.contains(editor)) {
            editors.add(editor);
        }
    }

    public void removeEditor(Editor editor) {
        editors.remove(editor);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    /**
     * Tells the listeners, then the editors, about a change.
     */
    protected void fireChange(String property, Object oldValue, Object newValue) {
        // PropertyChangeSupport itself drops an event whose old and new values are equal and
        // non-null; the editors below are called regardless.
        changes.firePropertyChange(property, oldValue, newValue);
        // A copy is iterated so an editor may remove itself while being told.
        Object[] current = editors.toArray();
        for (int i = 0; i < current.length; i++) {
            ((Editor) current[i]).optionChanged(this);
        }
    }

    public String toString() {
        // For example, an option named width holding 5 prints as width=5.
        return getName() + "=" + value;
    }
}
