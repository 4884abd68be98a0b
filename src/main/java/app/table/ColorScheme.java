package app.table;

/**
 * Marks a label renderer that takes its colours from the label (text, background and outline
 * colour).
 */
public interface ColorScheme {
}
