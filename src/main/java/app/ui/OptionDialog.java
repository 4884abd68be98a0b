/*
 * Shows an option set's composite editor in a modal dialog with OK and Cancel and lets the caller
 * learn which was chosen. showDialog snapshots every item value of every section, blocks in
 * setVisible until the dialog hides, and writes the snapshot back unless OK set the approved flag.
 * Edits therefore reach the options live while the dialog is open and are only undone afterwards.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Modal dialog that edits an option set. OK keeps the edited values; Cancel
 * and closing the window put back the values the options had when it was shown.
 */
public class OptionDialog extends JDialog {

    private final LayoutOptionSet options;

    private boolean approved;

    public OptionDialog(Window owner, String title, LayoutOptionSet options) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        this.options = options;
        Editor editor = new CompositeEditor(options, new EditorGenerator(new EditorContext()));
        JButton ok = new JButton("OK");
        ok.addActionListener(event -> {
            approved = true;
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(event -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(editor.getComponent(), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        // Closing by the window leaves approved false, so showDialog restores the values once the
        // dialog is hidden.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new HideOnCloseAdapter());
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the dialog until OK, Cancel or close.
     * @return whether OK was chosen
     */
    public boolean showDialog() {
        Map saved = new HashMap();
        for (int i = 0; i < options.getSectionCount(); i++) {
            LayoutOptionGroup section = options.getSection(i);
            for (int j = 0; j < section.getItemCount(); j++) {
                saved.put(section.getItem(j), section.getItem(j).getValue());
            }
        }
        // Reset on each call, so OK from an earlier showing does not count.
        approved = false;
        // For an application-modal dialog this call blocks until the dialog is hidden.
        setVisible(true);
        if (!approved) {
            // Restoring goes through setValue, so editors and listeners see each value changed
            // back.
            for (Object item : saved.keySet()) {
                ((OptionItem) item).setValue(saved.get(item));
            }
        }
        return approved;
    }
}
