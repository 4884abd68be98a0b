/*
 * Holds an optional resource bundle that turns option, section and item names into shown texts. A
 * name the bundle lacks, or every name when there is no bundle, is shown as it is.
 */
package app.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * What editors share: the texts shown for option, section and item names.
 */
public class EditorContext {

    private final ResourceBundle texts;

    /**
     * A context that shows the names as they are.
     */
    public EditorContext() {
        this(null);
    }

    /**
     * @param texts the texts by name, or null
     */
    public EditorContext(ResourceBundle texts) {
        this.texts = texts;
    }

    /**
     * @return the text for the name: from the texts if they hold it, else the name itself
     */
    public String getText(String name) {
        if (texts != null && name != null) {
            try {
                // A missing key makes ResourceBundle throw, which is caught to fall back to the
                // name itself.
                return texts.getString(name);
            } catch (MissingResourceException e) {
                // shown by name
            }
        }
        // A null name is returned as null.
        return name;
    }
}
