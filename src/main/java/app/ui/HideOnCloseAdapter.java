package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HideOnCloseAdapter extends WindowAdapter {
    
    /**
     * Constructs a hide on close adapter.
     */
    HideOnCloseAdapter() {
        // do nothing
    }
    
    /**
     * Hides the Window of the event and does not dispose it.
     * @param event event that just happened
     */
    public void windowClosing(WindowEvent event) {
        // Same as setVisible(false): the window stays displayable and can be shown again.
        event.getWindow().hide();
    }
    
}
