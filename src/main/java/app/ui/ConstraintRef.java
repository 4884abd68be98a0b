/*
 * Condition that option values equal given values, kept as two parallel lists where index i pairs
 * an option with its wanted value. Conditions combine with and() into a new condition, and
 * listeners hear of value changes of every option in the condition.
 */
package app.ui;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A condition on option values: every option of the condition has its given value.
 */
public class ConstraintRef {

    /**
     * Same length as values at all times, because both lists are filled together in each
     * constructor.
     */
    private final List options = new ArrayList();

    private final List values = new ArrayList();

    ConstraintRef(OptionItem option, Object value) {
        options.add(option);
        values.add(value);
    }

    /**
     * Copies both conditions' pairs in order, so neither source condition is changed by and().
     */
    private ConstraintRef(ConstraintRef first, ConstraintRef second) {
        options.addAll(first.options);
        values.addAll(first.values);
        options.addAll(second.options);
        values.addAll(second.values);
    }

    /**
     * @return a condition that holds when this one and the other hold
     */
    public ConstraintRef and(ConstraintRef other) {
        return new ConstraintRef(this, other);
    }

    /**
     * @return whether every option has its value
     */
    public boolean holds() {
        for (int i = 0; i < options.size(); i++) {
            // Compared with Objects.equals, so a wanted null matches an option whose value is
            // null. For example, valueIs(a, "x").and(valueIs(b, TRUE)) holds only while a is "x"
            // and b is TRUE.
            if (!Objects.equals(((OptionItem) options.get(i)).getValue(), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Listens to the value changes of the options of this condition.
     */
    void addListener(PropertyChangeListener listener) {
        // Adds one wrapper listener to each option; an option listed twice gets two, and the
        // caller is then told twice about its change.
        for (int i = 0; i < options.size(); i++) {
            ((OptionItem) options.get(i)).addPropertyChangeListener(event -> {
                // Events of other option properties, such as enabled, do not reach the listener.
                if (OptionItem.VALUE_PROPERTY.equals(event.getPropertyName())) {
                    listener.propertyChange(event);
                }
            });
        }
    }
}
