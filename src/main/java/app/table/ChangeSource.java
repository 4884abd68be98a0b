/*
 * Contract for a source that gathers mouse items, reports whether it is active or dirty, flushes
 * or commits them, and notifies change listeners.
 */
package app.table;

import javax.swing.event.ChangeListener;

public interface ChangeSource {
    boolean isActive();

    boolean canAccept(MouseInfo mouseInfo);

    boolean isDirty();

    void flush();

    void addItem(MouseInfo mouseInfo);

    void commit();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
