/*
 * Registers the editor with its option on construction so the option calls back optionChanged on
 * each change.
 */
package app.ui;

/**
 * Links an option to its editor: the editor is registered with the option,
 * so each change of the option is shown by the editor.
 */
class ComboBoxBinding {

    ComboBoxBinding(AbstractOptionEditor editor) {
        editor.getItem().addEditor(editor);
    }
}
