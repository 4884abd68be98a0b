/*
 * Holds the canvas an input mode reads from; it is fixed at construction and cannot change.
 */
package app.table;

/**
 * What an input mode works in: the canvas it takes input from.
 */
public class ModeContext {
    private final GraphCanvas canvas;

    public ModeContext(GraphCanvas canvas) {
        this.canvas = canvas;
    }

    public GraphCanvas getCanvas() {
        return canvas;
    }
}
