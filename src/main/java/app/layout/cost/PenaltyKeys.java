package app.layout.cost;

/**
 * Keys of the lists of graph nodes a cell keeps ({@link NodeData#getData}).
 */
public class PenaltyKeys {
  /** The nodes whose bounds hold the cell point. */
  public static final Object CELL_NODES = "NODE_EDGES";
  /** The nodes whose bounds, grown by the minimal node to edge distance, hold the cell point. */
  public static final Object NEAR_NODES = "INCIDENT_EDGES";
  /** The nodes whose bounds, grown by the minimal node to edge distance, hold the cell point inside. */
  public static final Object NODE_ZONES = "NODE_ZONES";
  /** The group nodes whose bounds hold the cell point. */
  public static final Object GROUP_NODES = "GROUP_NODES";
  /** The group nodes whose bounds hold the cell point and that hold another node there. */
  public static final Object GROUP_PARENTS = "GROUP_PARENTS";
}
