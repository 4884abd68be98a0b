package layout;

/**
 * Keys of the data providers that hold port constraints and group ids of edges.
 */
public interface PortConstraintKeys {
  /**
   * Key of a data provider that yields a
   * port constraint for the source port of an edge.
   */
  Object SOURCE_PORT_CONSTRAINT_KEY =
      "y.layout.PortConstraintKeys.PortConstraintKeys.SPC_KEY";
  /**
   * Key of a data provider that yields a
   * port constraint for the target port of an edge.
   */
  Object TARGET_PORT_CONSTRAINT_KEY =
      "y.layout.PortConstraintKeys.PortConstraintKeys.TPC_KEY";
/**
 * Key of a data provider that yields the source group id of an edge.
 */
  Object SOURCE_GROUP_KEY =
    "y.layout.PortConstraintKeys.SOURCE_GROUPID_KEY";
/**
 * Key of a data provider that yields the target group id of an edge.
 */
  Object TARGET_GROUP_KEY =
    "y.layout.PortConstraintKeys.TARGET_GROUPID_KEY";
}
