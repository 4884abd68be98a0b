/*
 * An immutable holder for one result value, fixed at construction.
 */
package app.layout;

/**
 * What a layout run gives: its value is the new state of the graph.
 */
public class LayoutEvent {
    private final Object value;

    public LayoutEvent(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
