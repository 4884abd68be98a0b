/*
 * Wraps a GraphCanvas for a window: getComponent gives the canvas's mouse-input view component
 * rather than the canvas, and refreshView repaints whichever canvas is passed.
 */
package app.table;

import java.awt.Component;

/**
 * A canvas as part of a window: the component that takes its mouse input, and a way to refresh it.
 */
public class GraphPanel {
    final GraphCanvas graphCanvas;

    public GraphPanel(GraphCanvas canvas) {
        this.graphCanvas = canvas;
    }

    public Component getComponent() {
        return graphCanvas.getViewComponent();
    }

    public GraphCanvas getCanvas() {
        return graphCanvas;
    }

    public void refreshView(GraphCanvas canvas) {
        canvas.refresh();
    }
}
