/*
 * Holds one Swing action, fixed at construction, so the history can list it and hand it back.
 */
package app.table;

import javax.swing.Action;

/**
 * An entry of the history's action list: an action the user can repeat.
 */
public class ActionWrapper {
    private final Action action;

    public ActionWrapper(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
