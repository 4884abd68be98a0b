package app.table;

/**
 * The layers a view paints.
 */
public interface Layers {
}
