package app.util;

import app.graph.Attribute;
import app.graph.Edge;
import app.layout.grid.Grid;

/**
 * Edge filters made from node data, and copies of grids.
 */
public class Maps {
  private Maps() {
  }

  /** A grid of the grid's lanes, in lists of its own: adding lanes to it leaves the grid as it is. */
  public static Grid copy(Grid grid) {
    return new Grid(grid);
  }

  /** Reads, for an edge, the value the node data gives its source node. */
  public static Attribute forSource(Attribute nodeData) {
    return new EndAttribute(nodeData, true);
  }

  /** Reads, for an edge, the value the node data gives its target node. */
  public static Attribute forTarget(Attribute nodeData) {
    return new EndAttribute(nodeData, false);
  }

  private static final class EndAttribute implements Attribute {
    private final Attribute nodeData;
    private final boolean source;

    EndAttribute(Attribute nodeData, boolean source) {
      this.nodeData = nodeData;
      this.source = source;
    }

    private Object end(Object edge) {
      return source ? ((Edge) edge).getSource() : ((Edge) edge).getTarget();
    }

    public Object get(Object edge) {
      return nodeData.get(end(edge));
    }

    public int getInt(Object edge) {
      return nodeData.getInt(end(edge));
    }

    public double getDouble(Object edge) {
      return nodeData.getDouble(end(edge));
    }

    public boolean getBool(Object edge) {
      return nodeData.getBool(end(edge));
    }
  }
}
