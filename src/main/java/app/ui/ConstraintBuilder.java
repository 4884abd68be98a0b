/*
 * Builds enable rules on an option set: a ConstraintRef names option values, and the target's
 * enabled state follows whether the condition holds, both at once and after each value change.
 */
package app.ui;

/**
 * Builds the rules of an option set that enable and disable options as the
 * values of other options change.
 */
public class ConstraintBuilder {

    /**
     * The set that resolves option names for the string-based overloads.
     */
    private final LayoutOptionSet options;

    public ConstraintBuilder(LayoutOptionSet options) {
        this.options = options;
    }

    /**
     * @return the condition that the named option has the value
     */
    public ConstraintRef valueIs(String name, Object value) {
        return valueIs(options.getItem(name), value);
    }

    /**
     * @return the condition that the option has the value
     */
    public ConstraintRef valueIs(OptionItem option, Object value) {
        return new ConstraintRef(option, value);
    }

    /**
     * The target is enabled exactly while the condition holds.
     */
    public void enableWhen(final ConstraintRef condition, final OptionItem target) {
        // Each value change of any option in the condition re-evaluates the whole condition, so a
        // target under an and-condition turns off as soon as one part fails.
        condition.addListener(event -> target.setEnabled(condition.holds()));
        // Applied at once as well, so the target is right before any value changes; for example, a
        // target tied to mode equal to "grid" is disabled at once while mode is "tree".
        target.setEnabled(condition.holds());
    }

    /**
     * The target option is enabled exactly while the source option has the value.
     */
    public void addDependency(OptionItem source, Object value, OptionItem target) {
        enableWhen(valueIs(source, value), target);
    }

    /**
     * The named target is enabled exactly while the named source has the value.
     */
    public void addDependency(String source, Object value, String target) {
        addDependency(options.getItem(source), value, options.getItem(target));
    }

    /**
     * The items of the group, also those added later, are enabled exactly while
     * the named source has the value.
     */
    public void addDependency(String source, Object value, LayoutOptionGroup group) {
        // Unlike the other overloads, the condition is handed to the group to apply instead of
        // being bound to one target here.
        group.addCondition(valueIs(source, value));
    }
}
