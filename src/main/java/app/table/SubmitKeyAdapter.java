/*
 * Key listener for a text area editor that ends the edit on Enter or Escape; what Enter does
 * depends on the single-line flag.
 */
package app.table;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

class SubmitKeyAdapter extends KeyAdapter {
    private final ViewComponent owner;
    private final boolean singleLineMode;
    private final JTextArea editor;

    SubmitKeyAdapter(ViewComponent viewComponent, boolean singleLine, JTextArea editorField) {
        this.owner = viewComponent;
        this.singleLineMode = singleLine;
        this.editor = editorField;
    }

    public void keyPressed(KeyEvent keyEvent) {
        boolean legacyMode = LayoutNode.legacyMode;
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            if (singleLineMode) {
                // In single-line mode, Ctrl+Enter or Shift+Enter inserts a newline at the caret
                // and returns, while plain Enter finishes the edit.
                if (keyEvent.isControlDown() || keyEvent.isShiftDown()) {
                    editor.insert("\n", editor.getCaretPosition());
                    if (!legacyMode) {
                        return;
                    }
                }
                owner.finishEdit(true);
                if (!legacyMode) {
                    return;
                }
            }
            // In multi-line mode, plain Enter returns without finishing; only Ctrl+Enter or
            // Shift+Enter finishes the edit.
            if (!keyEvent.isControlDown()) {
                if (!keyEvent.isShiftDown()) {
                    return;
                }
            }
            owner.finishEdit(true);
            if (!legacyMode) {
                return;
            }
        }
        // Escape finishes the edit with false, unlike the Enter paths.
        if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            owner.finishEdit(false);
        }
    }
}
