/*
 * Passes one property change on to many listeners.
 */
package app.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes each property change to its listeners in the order they were added.
 */
class ListenerChain implements PropertyChangeListener {
    private final List<PropertyChangeListener> listeners = new ArrayList<>();

    ListenerChain() {
    }

    void add(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Listeners run in the order they were added, on the caller's thread; an exception from
        // one stops the rest, and a listener added twice is called twice.
        for (PropertyChangeListener l : listeners) {
            l.propertyChange(event);
        }
    }
}
