package app.ui;

import javax.swing.JComponent;

/**
 * An editor of options: something that shows options in a component.
 */
public interface Editor {

    /**
     * @return the component that shows this editor
     */
    JComponent getComponent();

    /**
     * Called by an option (or an option set) this editor is registered with
     * when the value or the state of the option changed.
     * @param option the option that changed
     */
    default void optionChanged(OptionItem option) {
    }
}
