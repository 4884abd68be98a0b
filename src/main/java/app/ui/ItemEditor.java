package app.ui;

/**
 * Editor of a single option item.
 */
public interface ItemEditor extends Editor {

    /**
     * @return the option edited by this editor
     */
    OptionItem getItem();
}
