/*
 * Passes the user's combo box selection to the editor as its selected value, and can be muted
 * through setEnabled.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes the item the user selects in the combo box to its editor.
 */
class ComboSelectionListener implements ItemListener {

    private final ComboBoxEditor editor;

    /**
     * While false, selections in the combo box are not passed to the editor.
     */
    private boolean enabled = true;

    ComboSelectionListener(ComboBoxEditor editor) {
        this.editor = editor;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void itemStateChanged(ItemEvent event) {
        // Only SELECTED counts: a combo box also fires DESELECTED for the item it leaves, which
        // would otherwise hand the old item to the editor first.
        if (enabled && event.getStateChange() == ItemEvent.SELECTED) {
            editor.setSelectedValue(event.getItem());
        }
    }
}
