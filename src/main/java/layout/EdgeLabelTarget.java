package layout;

/**
 * An edge label model: where a label of an edge may be placed.
 */
public interface EdgeLabelTarget {

  /**
   * @return the model parameter a label placed by this model starts with
   */
  Object getDataKey();
}
