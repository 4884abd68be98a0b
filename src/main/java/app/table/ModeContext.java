package app.table;

/**
 * What an input mode works in: the canvas it takes input from.
 */
public class ModeContext {
    private GraphCanvas canvas;

    public GraphCanvas getCanvas() {
        return canvas;
    }
}
