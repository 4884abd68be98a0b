/*
 * Plain panel subclass that only passes its layout manager to JPanel.
 */
package app.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The root component of an item editor pane.
 */
class RootPanel extends JPanel {

    RootPanel(LayoutManager layout) {
        super(layout);
    }
}
