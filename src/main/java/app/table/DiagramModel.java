package app.table;

/**
 * The data model behind a diagram.
 */
public interface DiagramModel {
}
