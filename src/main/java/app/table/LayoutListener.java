/*
 * Callback for the end of a layout run; it receives the computed state as an untyped object.
 */
package app.table;

/**
 * Hears that a layout run is done; it gets the state the layout computed.
 */
public interface LayoutListener {
    void onLayout(Object result);
}
