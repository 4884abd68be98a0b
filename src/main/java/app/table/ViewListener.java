/*
 * Callback for code that must react when the current view switches.
 */
package app.table;

public interface ViewListener {
    void currentViewChanged(ViewInfo view);
}
