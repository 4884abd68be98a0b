/*
 * A transparent child of GraphCanvas that passes coordinate conversion and edit finishing to the
 * canvas it sits in. addTo gives the canvas a BorderLayout and puts the component in the centre so
 * it covers the canvas. Its own null layout leaves its children where they are placed.
 */
package app.table;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * The transparent surface over a GraphCanvas that takes the mouse input (the canvas paints
 * beneath it); the label editor of the canvas is placed on it.
 */
public class ViewComponent extends JComponent {
    ViewComponent() {
        setOpaque(false);
        setLayout(null);
    }

    GraphCanvas canvas() {
        return (GraphCanvas) getParent();
    }

    public double toWorldX(int x) {
        return canvas().toWorldX(x);
    }

    public double toWorldY(int y) {
        return canvas().toWorldY(y);
    }

    /** Ends the label editing of the canvas: the text is applied when commit is true. */
    public void finishEdit(boolean commit) {
        canvas().finishEdit(commit);
    }

    static void addTo(GraphCanvas canvas, ViewComponent view) {
        canvas.setLayout(new BorderLayout());
        canvas.add(view, BorderLayout.CENTER);
    }
}
