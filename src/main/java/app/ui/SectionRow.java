/*
 * Wraps a section as a row editor of the item table; its expanded flag decides whether the table
 * model lists the section's item rows after it.
 */
package app.ui;

import javax.swing.JComponent;

/**
 * A table row of an item editor pane that shows a section; the rows of its
 * items follow it while it is open.
 */
class SectionRow extends EditorGroup {

    private final LayoutOptionGroup section;

    /**
     * Starts open, so a new table shows every item row until a section is closed.
     */
    private boolean expanded = true;

    SectionRow(LayoutOptionGroup section) {
        super(section.getItemCount());
        this.section = section;
    }

    LayoutOptionGroup getSection() {
        return section;
    }

    boolean isExpanded() {
        return expanded;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * @return null: the row is painted by the table
     */
    public JComponent getComponent() {
        return null;
    }
}
