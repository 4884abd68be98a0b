/*
 * Places an item editor pane can show its description relative to its table.
 */
package app.ui;

/**
 * Where an item editor pane shows the description beside its table.
 */
public enum EditorLayout {
    TABLE_ONLY,
    DESCRIPTION_TOP,
    DESCRIPTION_BOTTOM,
    DESCRIPTION_LEFT,
    DESCRIPTION_RIGHT
}
