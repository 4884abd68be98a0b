package app.table;

/**
 * Provides direct access to the model of this instance.
 */
public interface ModelProvider {
  /**
   * Returns the underlying data model.
   * @return the {@link app.table.DiagramModel}
   */
  DiagramModel getModel();
}
