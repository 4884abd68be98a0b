/*
 * List cell renderer that hands every cell to a swappable delegate, so the renderer installed on a
 * list stays the same while its painting changes.
 */
package app.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List cell renderer that hands every cell to a delegate renderer.
 */
class DelegatingListCellRenderer implements ListCellRenderer {

    /**
     * Until setDelegate is called, cells are painted as the Swing default renderer paints them.
     */
    private ListCellRenderer delegate = new DefaultListCellRenderer();

    DelegatingListCellRenderer() {
    }

    void setDelegate(ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    public Component getListCellRendererComponent(
        JList list, Object value, int index, boolean selected, boolean focused
    ) {
        return delegate.getListCellRendererComponent(list, value, index, selected, focused);
    }
}
