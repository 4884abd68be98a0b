/*
 * Base class for the editor of one option, keeping the editor's value, enabled and null states
 * apart from the option's. Subclasses hold the component and the three states and announce each
 * change through the protected fire methods. pushToParent writes the states to the option, and
 * copyFromParent reads them back. optionChanged is the option's callback, and the pushing flag
 * stops the editor from re-reading what it has just written while the option reports it back.
 */
package app.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.JComponent;

/**
 * Base of the editors of a single option. The editor holds a value, an
 * enabled and a null state of its own; it fires an event on each change and
 * copies its state to the option (push) or from it (pull, refresh).
 */
abstract class AbstractOptionEditor implements ItemEditor {

    /** Property names of the change events. */
    public static final String VALUE_PROPERTY = "value";
    public static final String ENABLED_PROPERTY = "enabled";
    public static final String NULLABLE_PROPERTY = "nullable";

    /** The option edited by this editor. */
    protected OptionItem boundOption;

    /**
     * Carries the value, enabled and nullable events that AutoCommitListener and other listeners
     * follow.
     */
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /**
     * Lets listeners refuse a value before a subclass takes it, as ComboBoxSync does for null.
     */
    private final VetoableChangeSupport vetos = new VetoableChangeSupport(this);

    /**
     * Starts true and is only read here, so every value event is pushed at once by
     * AutoCommitListener.
     */
    private boolean autoCommit = true;

    /** Set while this editor writes to its option, so the option's answer is not taken back. */
    private boolean pushing;

    AbstractOptionEditor(OptionItem option) {
        this.boundOption = option;
    }

    public OptionItem getItem() {
        return boundOption;
    }

    public abstract JComponent getComponent();

    public abstract Object getSelectedValue();

    public abstract void setSelectedValue(Object value);

    public abstract boolean isEditorEnabled();

    public abstract void setEditorEnabled(boolean enabled);

    public abstract boolean isNullable();

    public abstract void setNullable(boolean nullable);

    /**
     * @return whether every change of this editor goes to its option at once
     */
    public boolean isAutoCommit() {
        return autoCommit;
    }

    /**
     * Writes the null state, the value (unless in the null state) and the
     * enabled state of this editor to its option.
     */
    public void pushToParent() {
        // While set, optionChanged ignores the option's answers to the three writes below, which
        // would otherwise reset this editor in the middle of a push.
        pushing = true;
        try {
            boundOption.setNullable(isNullable());
            // In the null state the option keeps its old value; only the null flag and the enabled
            // state are written.
            if (!isNullable()) {
                boundOption.setValue(getSelectedValue());
            }
            boundOption.setEnabled(isEditorEnabled());
        } finally {
            // Cleared in finally, so an exception from the option does not leave the editor deaf
            // to later option changes.
            pushing = false;
        }
    }

    /**
     * Takes over the null state, the enabled state and the value of the option.
     */
    public void pullFromParent() {
        copyFromParent();
    }

    /**
     * Shows the current state of the option again.
     */
    public void refreshFromParent() {
        copyFromParent();
    }

    private void copyFromParent() {
        // The null state is read first, so the check below uses the option's null flag and not the
        // editor's earlier one.
        setNullable(boundOption.isNullable());
        setEditorEnabled(boundOption.isEnabled());
        // In the null state the editor's last value stays as it is instead of taking the option's
        // value.
        if (!isNullable()) {
            setSelectedValue(boundOption.getValue());
        }
    }

    /**
     * The option changed: shows its new state, unless this editor itself wrote it.
     */
    public void optionChanged(OptionItem option) {
        // Changes that arrive while pushToParent is running come from this editor's own writes and
        // are skipped.
        if (!pushing) {
            refreshFromParent();
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void addVetoableChangeListener(VetoableChangeListener listener) {
        vetos.addVetoableChangeListener(listener);
    }

    protected void fireVetoableChange(String property, Object oldValue, Object newValue)
        throws PropertyVetoException {
        vetos.fireVetoableChange(property, oldValue, newValue);
    }

    protected void fireValueChanged(Object oldValue, Object newValue) {
        firePropertyChange(VALUE_PROPERTY, oldValue, newValue);
    }

    protected void fireEnabledChanged(boolean oldValue, boolean newValue) {
        changes.firePropertyChange(ENABLED_PROPERTY, oldValue, newValue);
    }

    protected void fireNullableChanged(boolean oldValue, boolean newValue) {
        changes.firePropertyChange(NULLABLE_PROPERTY, oldValue, newValue);
    }

    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }
}
