/*
 * Wraps a single GraphCanvas, fixed at construction, so it can be passed around as one object.
 */
package app.table;

/**
 * The value of the graphics-context rendering hint: the view a graphics paints for.
 */
public class GraphicsContextValue {
    private final GraphCanvas view;

    GraphicsContextValue(GraphCanvas view) {
        this.view = view;
    }
}
