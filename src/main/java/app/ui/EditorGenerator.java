/*
 * Makes the editor of a section as a SectionPanel, all built with the same EditorContext.
 */
package app.ui;

/**
 * Makes the editor of a section of an option set.
 */
class EditorGenerator {

    private final EditorContext context;

    EditorGenerator(EditorContext context) {
        this.context = context;
    }

    EditorContext getContext() {
        return context;
    }

    /**
     * @return a panel with a labelled editor per option of the section
     */
    Editor createEditor(LayoutOptionGroup section) {
        return new SectionPanel(section, context);
    }
}
