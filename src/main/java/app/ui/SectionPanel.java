/*
 * Builds a two-column grid form for one section: for each option, a label with its title in the
 * first column and an editor made for it in the second, each editor also added to this group
 * through addEditor.
 */
package app.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor of a section: one row per option, its title and its editor; a
 * choice is edited in a combo box, any other option in a field.
 */
class SectionPanel extends EditorGroup {

    private final JPanel panel = new JPanel(new GridBagLayout());

    SectionPanel(LayoutOptionGroup section, EditorContext context) {
        super(section.getItemCount());
        GridBagConstraints c = new GridBagConstraints();
        // One constraints object is reused for every cell, so each cell sets gridx, weightx and
        // fill again rather than inheriting the previous cell's values.
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < section.getItemCount(); i++) {
            OptionItem item = section.getItem(i);
            AbstractOptionEditor editor = item instanceof ChoiceOption
                ? (AbstractOptionEditor) new ComboBoxEditor(item, context)
                : new FieldEditor(item);
            addEditor(editor);
            JLabel label = new JLabel(EditorUtils.getTitle(item, context));
            // Links the label to the editor for accessibility and label mnemonics.
            label.setLabelFor(editor.getComponent());
            c.gridy = i;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            panel.add(label, c);
            c.gridx = 1;
            // Only the editor column takes extra width, so labels keep their preferred size as the
            // panel widens.
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            panel.add(editor.getComponent(), c);
        }
    }

    public JComponent getComponent() {
        return panel;
    }
}
